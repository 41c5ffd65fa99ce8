/*
 * When enabled, stores one account's folder list as a JSON string under "folder-list-" plus the
 * account id. It then builds unread state per folder and merges it into folderStates under
 * stateMutex. The JSON write happens before that lock is taken. With removeStaleFlag set, the
 * account's earlier folder entries are replaced rather than merged.
 */
package app.mail3

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class SaveFolderListCoroutine(
    private val isEnabled: () -> Boolean,
    private val cacheHolder: MailRepository,
    private val account: Account,
    private val removeStaleFlag: Boolean
) {

    suspend operator fun invoke(payload: FolderOverview) {
        // When isEnabled returns false, nothing is written and folderStates is left unchanged.
        if (!isEnabled()) {
            return
        }
        val cache = cacheHolder.store
        val prefix = "folder-list-" + account.accountId
        val json = JSONObject().put("root", account.root)
            .put("identity", MailUtils.sha256Hex(account.toString()))
            .put("separator", payload.separator.toString())
            .put("paths", JSONArray(payload.paths))
            .toString()
        cache.writeSecure(prefix, json)
        val lock = cacheHolder.stateMutex
        lock.withLock {
            val accountMessages = cacheHolder.messages.value.filter { it.accountId == account.accountId }
            val states = (payload.unread as Map<String, Int>).map { (folder, count) ->
                val key = MailUtils.accountPathKey(account.accountId, folder)
                val inFolder = accountMessages.filter { it.folder == folder }
                // Each entry pairs the folder's unread count with a map from message id to uid,
                // built from this account's messages in that folder.
                key to FolderUnread(count, inFolder.associateBy({ it.id }, { it.uid }))
            }.toMap()
            cacheHolder.folderStates.update { current ->
                if (removeStaleFlag) {
                    // Drop this account's old folders before adding the new list
                    current.filterKeys { !it.startsWith("${account.accountId}/") } + states
                } else {
                    // Here, keys in states overwrite equal keys, and all other keys, including
                    // this account's older folders, are kept.
                    current + states
                }
            }
        }
    }
}
