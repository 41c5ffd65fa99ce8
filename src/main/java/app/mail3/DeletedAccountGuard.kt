/*
 * Rejects an account listed in deletedAccountIds with an IllegalStateException, then runs block on
 * Dispatchers.IO through sendWithTimeout, where isSessionedSend decides the pulse coroutine and
 * launchSessionActivityPulse the timeout rethrow.
 */
package app.mail3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T> deletedAccountGuard(sessionManager: MailSessionManager, account: Account, isSessionedSend: Boolean, block: suspend () -> T, launchSessionActivityPulse: Boolean): T {
    check(!sessionManager.deletedAccountIds.contains(account.accountId)) { "このメールアカウントは削除されています" }
    return withContext(Dispatchers.IO) {
        sendWithTimeout(sessionManager, account, isSessionedSend, block, launchSessionActivityPulse)
    }
}
