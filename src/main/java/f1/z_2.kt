@file:Suppress("UNUSED_PARAMETER")

package f1

import android.content.Context
import app.mail3.ReceiveMonitor
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * R8-merged app suspend lambda run under repeatOnLifecycle(STARTED) with the screen's Context
 * (kind 3): each time the app comes to the foreground, the receive monitor is (re)started when
 * the user enabled it and may be notified; a foreground service may only be started from the
 * foreground.
 */
class z_2(private val context: Context, completion: Continuation<*>?, private val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (ReceiveMonitor.isEnabled(context) && ReceiveMonitor.canNotify(context)) {
            ReceiveMonitor.start(context)
        }
        return Unit
    }
}
