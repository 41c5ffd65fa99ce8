// Stand-in for androidx.compose.material3.ProgressIndicatorKt: a = LinearProgressIndicator (indeterminate, JVM name LinearProgressIndicator-rIrjwxo) with the modifier given and the rest defaults.
package z;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class i0_2 {
    // Kotlin gives the function a mangled JVM name that Java source cannot spell, so it is called by name.
    private static final Method INDICATOR;

    static {
        try {
            INDICATOR = androidx.compose.material3.ProgressIndicatorKt.class.getMethod("LinearProgressIndicator-rIrjwxo", Modifier.class,
                    long.class, long.class, int.class, float.class, Composer.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void a(Modifier modifier, long color, long trackColor, int strokeCap, float gapSize, Composer composer, int changed) {
        // The compiled call drops its constant default mask: 30 keeps color, trackColor, strokeCap and gapSize at their defaults.
        try {
            INDICATOR.invoke(null, modifier, color, trackColor, strokeCap, gapSize, composer, changed, 30);
        } catch (InvocationTargetException e) {
            throw u0_2.unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
