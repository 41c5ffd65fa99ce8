// Stand-in for kotlinx.coroutines.sync.SemaphoreKt's constants: a is its (private) SEGMENT_SIZE; the one read only loads the class.
package s5;

import java.lang.reflect.Field;
import kotlinx.coroutines.sync.SemaphoreKt;

public final class j_2 {
    public static final int a = segmentSize();

    private j_2() {
    }

    private static int segmentSize() {
        try {
            Field field = SemaphoreKt.class.getDeclaredField("SEGMENT_SIZE");
            field.setAccessible(true);
            return field.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
