// Stand-in for androidx.compose.material3.ColorSchemeKt: a = getLocalColorScheme(); c = lightColorScheme (JVM name lightColorScheme-_VG5OTI$default) with primary, secondary, secondaryContainer, onSecondaryContainer, background, surface, surfaceVariant, onSurfaceVariant and the default mask given.
package z;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class r_2 {
    public static final ProvidableCompositionLocal<ColorScheme> a = ColorSchemeKt.getLocalColorScheme();

    // Kotlin gives the function a mangled JVM name that Java source cannot spell, so it is called by name.
    private static final Method LIGHT;

    static {
        Class<?>[] types = new Class<?>[51];
        java.util.Arrays.fill(types, 0, 48, long.class);
        types[48] = int.class;
        types[49] = int.class;
        types[50] = Object.class;
        try {
            LIGHT = ColorSchemeKt.class.getMethod("lightColorScheme-_VG5OTI$default", types);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static q_2 c(long primary, long secondary, long secondaryContainer, long onSecondaryContainer, long background, long surface,
            long surfaceVariant, long onSurfaceVariant, int defaults) {
        Object[] args = new Object[51];
        java.util.Arrays.fill(args, 0, 48, 0L);
        args[0] = primary;
        args[5] = secondary;
        args[7] = secondaryContainer;
        args[8] = onSecondaryContainer;
        args[13] = background;
        args[15] = surface;
        args[17] = surfaceVariant;
        args[18] = onSurfaceVariant;
        args[48] = defaults;
        // Colours 32-47 (the surface containers and fixed colours) stay at their defaults.
        args[49] = -1;
        args[50] = null;
        try {
            return new q_2((ColorScheme) LIGHT.invoke(null, args));
        } catch (InvocationTargetException e) {
            throw u0_2.unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
