// Stand-in for androidx.compose.material3.TextKt: b = Text (JVM name Text-Nvy7gAk, material3 1.4) with text, modifier, color, fontSize, letterSpacing, lineHeight, overflow, softWrap, maxLines, minLines, style; the others stay defaults.
package z;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class w0_2 {
    // Kotlin gives the function a mangled JVM name that Java source cannot spell, so it is called by name.
    private static final Method TEXT;

    static {
        try {
            TEXT = androidx.compose.material3.TextKt.class.getMethod("Text-Nvy7gAk", String.class, Modifier.class, long.class,
                    androidx.compose.foundation.text.TextAutoSize.class, long.class, androidx.compose.ui.text.font.FontStyle.class,
                    androidx.compose.ui.text.font.FontWeight.class, androidx.compose.ui.text.font.FontFamily.class, long.class,
                    androidx.compose.ui.text.style.TextDecoration.class, androidx.compose.ui.text.style.TextAlign.class, long.class,
                    int.class, boolean.class, int.class, int.class, kotlin.jvm.functions.Function1.class, TextStyle.class,
                    Composer.class, int.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void b(String text, Modifier modifier, long color, long fontSize, long letterSpacing, long lineHeight, int overflow,
            boolean softWrap, int maxLines, int minLines, TextStyle style, Composer composer, int changed, int defaults) {
        // Bits 3, 5-7, 9, 10 and 16: autoSize, fontStyle, fontWeight, fontFamily, textDecoration, textAlign, onTextLayout.
        int allDefaults = defaults | 0x106e8;
        try {
            TEXT.invoke(null, text, modifier, color, null, fontSize, null, null, null, letterSpacing, null, null, lineHeight, overflow,
                    softWrap, maxLines, minLines, null, style, composer, changed, 0, allDefaults);
        } catch (InvocationTargetException e) {
            throw u0_2.unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
