// Plain stand-in for androidx.emoji2.text.EmojiCompat.ListenerDispatcher (package-private): run() tells each
// InitCallback the load result, onInitialized() for LOAD_STATE_SUCCEEDED and onFailed(throwable) otherwise.
package emoji;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import androidx.emoji2.text.EmojiCompat;

public final class FontDispatch implements Runnable {
    private final List<EmojiCompat.InitCallback> callbacks;
    private final int loadState;
    private final Throwable throwable;

    public FontDispatch(Collection<EmojiCompat.InitCallback> callbacks, int loadState, Throwable throwable) {
        this.callbacks = new ArrayList<>(callbacks);
        this.loadState = loadState;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        for (EmojiCompat.InitCallback callback : callbacks) {
            if (loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
                callback.onInitialized();
            } else {
                callback.onFailed(throwable);
            }
        }
    }
}
