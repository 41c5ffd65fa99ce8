// Stand-in for androidx.concurrent.futures.CallbackToFutureAdapter.Completer (final, so held): set / setException / setCancelled hand on; attemptedSetting, tag, future, cancellationFuture are its package-private state.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import java.util.concurrent.Future;

public final class FutureCompleter {
    public final CallbackToFutureAdapter.Completer<Object> real;
    public boolean attemptedSetting;
    public Object tag;
    public SafeFuture future;
    public Object cancellationFuture;

    public FutureCompleter(CallbackToFutureAdapter.Completer<Object> real) {
        this.real = real;
    }

    public boolean set(Object value) {
        return real.set(value);
    }

    public boolean setException(Throwable t) {
        return real.setException(t);
    }

    public boolean setCancelled() {
        return real.setCancelled();
    }

    /** Plain stand-in for CallbackToFutureAdapter.SafeFuture (package-private): delegate. */
    public static final class SafeFuture {
        public Future<?> delegate;
    }
}
