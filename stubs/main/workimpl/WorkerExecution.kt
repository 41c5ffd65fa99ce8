// Plain stand-in for work-runtime's WorkerWrapperKt: TAG = Logger.tagWithPrefix("WorkerWrapper"); awaitWithin (internal suspend) is not served.
package workimpl

import androidx.work.Logger

object WorkerExecution {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("WorkerWrapper")

    suspend fun awaitWithin(future: Any?, worker: Any?): Any? {
        throw UnsupportedOperationException("WorkerWrapperKt.awaitWithin, not served")
    }
}
