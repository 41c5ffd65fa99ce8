// Stand-in for androidx.lifecycle's CloseableCoroutineScope (the viewModelScope kind): a kotlinx.coroutines.CoroutineScope over its context.
package f3;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class a_2 implements CoroutineScope {
    private final CoroutineContext coroutineContext;

    public a_2(CoroutineContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }
}
