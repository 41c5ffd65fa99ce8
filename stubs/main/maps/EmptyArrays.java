// Stand-in for androidx.collection.internal.ContainerHelpersKt: OBJECTS -> EMPTY_OBJECTS.
package maps;

import androidx.collection.internal.ContainerHelpersKt;

public final class EmptyArrays {
    public static final Object[] OBJECTS = ContainerHelpersKt.EMPTY_OBJECTS;

    private EmptyArrays() {
    }
}
