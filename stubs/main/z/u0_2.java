// Stand-in for androidx.compose.material3.SurfaceKt: a = Surface (JVM name Surface-T9BRK9s) with modifier, shape, color, tonalElevation, content; contentColor, shadowElevation and border stay defaults.
package z;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class u0_2 {
    // Kotlin gives the function a mangled JVM name that Java source cannot spell, so it is called by name.
    private static final Method SURFACE;

    static {
        try {
            SURFACE = androidx.compose.material3.SurfaceKt.class.getMethod("Surface-T9BRK9s", Modifier.class, Shape.class, long.class,
                    long.class, float.class, float.class, androidx.compose.foundation.BorderStroke.class,
                    kotlin.jvm.functions.Function2.class, Composer.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void a(Modifier modifier, Shape shape, long color, float tonalElevation, kotlin.jvm.functions.Function2 content,
            Composer composer, int changed, int defaults) {
        // Bits 3, 5 and 6: contentColor, shadowElevation, border.
        try {
            SURFACE.invoke(null, modifier, shape, color, 0L, tonalElevation, 0.0F, null, content, composer, changed, defaults | 0x68);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static RuntimeException unchecked(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new IllegalStateException(t);
    }
}
