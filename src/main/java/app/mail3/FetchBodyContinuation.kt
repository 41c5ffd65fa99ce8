package app.mail3

import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

/** Reloads folder's newest page, or the page before uid when one is given. */
private suspend fun MailRepository.fetchFolderItems(account: Account, folder: String, force: Boolean, uid: Int = 0) =
    refresh(account, folder, false, force, uid.takeIf { it > 0 }?.toString())

private class FetchBodyContinuation(
    val kind: Int,
    val account: ApiHandler,
    val folder: Account,
    val name: String,
    val uid: Int
) {
    // Kind 0 passes the uid along; any other kind leaves it at its default.
    suspend operator fun invoke(scope: CoroutineScope) {
        // Cancellation is rethrown so the caller still stops. Any other failure of this refetch is
        // dropped without a report.
        try {
            if (kind == 0) account.accounts.fetchFolderItems(folder, name, force = true, uid = uid)
            else account.accounts.fetchFolderItems(folder, name, force = true)
        } catch (death: CancellationException) { throw death } catch (_: Exception) {}
    }
}
