// Stand-in for androidx.emoji2.text.EmojiCompat (held): get() -> EmojiCompat.get(), currentState() -> getLoadState(); lock / state / pendingCallbacks / mainHandler -> its private mInitLock / mLoadState / mInitCallbacks / mMainHandler, read when got.
package emoji;

import android.os.Handler;
import androidx.emoji2.text.EmojiCompat;
import java.lang.reflect.Field;
import java.util.Collection;

public final class FontRegistry {
    public final EmojiCompat real;
    public final Object lock;
    public final int state;
    public final Collection pendingCallbacks;
    public final Handler mainHandler;

    private FontRegistry(EmojiCompat real) {
        this.real = real;
        this.lock = field(real, "mInitLock");
        // A snapshot taken when get() builds this holder; unlike EmojiCompat's own field it won't
        // follow later loads, so currentState() gives the live value.
        this.state = (Integer) field(real, "mLoadState");
        this.pendingCallbacks = (Collection) field(real, "mInitCallbacks");
        this.mainHandler = (Handler) field(real, "mMainHandler");
    }

    private static Object field(EmojiCompat real, String name) {
        try {
            Field field = EmojiCompat.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("EmojiCompat." + name, e);
        }
    }

    public static FontRegistry get() {
        return new FontRegistry(EmojiCompat.get());
    }

    public int currentState() {
        return real.getLoadState();
    }
}
