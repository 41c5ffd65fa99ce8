/*
 * Coroutine scope that is also AutoCloseable, so try-with-resources can end its work: the context
 * is fixed at construction and must be non-null, and close cancels that context through
 * CoroutineLauncher.cancel with a null cause.
 */
package app.resources;

import checks.Preconditions;
import kotlin.coroutines.CoroutineContext;
import coroutines.CoroutineLauncher;

public final class CloseableCoroutineScope implements AutoCloseable, kotlinx.coroutines.CoroutineScope {
    public final CoroutineContext coroutineContext;

    @Override // coroutines.CoroutineScopeHolder
    public final CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    public CloseableCoroutineScope(CoroutineContext coroutineContext) {
        Preconditions.checkNotNull(coroutineContext, "coroutineContext");
        this.coroutineContext = coroutineContext;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        CoroutineLauncher.cancel(this.coroutineContext, null);
    }
}
