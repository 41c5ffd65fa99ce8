// Stand-in for R8-merged statics kotlin.io.CloseableKt + kotlinx.coroutines.channels.ProduceKt: m(closeable, cause) is
// closeFinally, e(scope, onClose, completion) is awaitClose.
package qb;

import java.io.Closeable;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;

public final class h_2 {
    private h_2() {
    }

    public static void m(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static Object e(ProducerScope scope, Function0 onClose, Continuation completion) {
        return ProduceKt.awaitClose(scope, onClose, completion);
    }
}
