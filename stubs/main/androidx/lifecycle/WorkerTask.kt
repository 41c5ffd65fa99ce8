// Plain stand-in for WorkManager's WorkerWrapper expedited-work lambda (worker, spec, foreground updater, context):
// only l0_2's copied WorkerWrapper body builds it, which the real WorkManager never runs.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

@Suppress("UNUSED_PARAMETER")
class WorkerTask(worker: Any?, spec: Any?, updater: Any?, context: Any?, completion: Any?, kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        throw UnsupportedOperationException("WorkerWrapper expedited step of a copied WorkManager body, not served")
}
