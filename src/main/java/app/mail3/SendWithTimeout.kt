/*
 * Runs a send block while a CancelableCallback is registered in sessionManager.listeners under the
 * account id. A watchdog cancels the callback after 45 s, and an optional undispatched pulse
 * coroutine waits on it. When throwOnWarning is set and the callback has finished, a successful
 * result is turned into ResponseTimeoutException, and a failure is wrapped in a MailException that
 * carries its stage and elapsed milliseconds.
 */
package app.mail3

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** The 45 s session limit ran out (describeError shows TIME_LIMIT). */
typealias ResponseTimeoutException = MailDeadlineException

internal suspend fun <T> CoroutineScope.sendWithTimeout(sessionManager: MailSessionManager, account: Account, launchPulse: Boolean, sendInvoke: suspend () -> T, throwOnWarning: Boolean): T {
    val startTime = System.nanoTime()
    val cc = CancelableCallback()
    sessionManager.listeners[account.accountId] = cc
    val pulse = if (launchPulse) launch(start = CoroutineStart.UNDISPATCHED) { cc.await() } else null
    val watchdog = sessionManager.scheduler.schedule(cc::cancel, 45, TimeUnit.SECONDS)
    try {
        return sendInvoke().also {
            if (throwOnWarning && cc.finished) throw ResponseTimeoutException()
        }
    } catch (e: Exception) {
        val durationMs = (System.nanoTime() - startTime) / 1_000_000
        if (e !is CancellationException && cc.finished && throwOnWarning) {
            // Errors that are not MailException default to the CONNECT stage.
            val stage = (e as? MailException)?.stage ?: ErrorCategory.CONNECT
            throw MailException(stage, ResponseTimeoutException(e), durationMs)
        } else {
            throw e
        }
    } finally {
        cc.cancel()
        pulse?.cancel()
        watchdog.cancel(false)
        // The two-argument remove only unregisters the callback if this call's callback is still
        // the one mapped to the account.
        sessionManager.listeners.remove(account.accountId, cc)
    }
}
