/*
 * Permanently deletes selected IMAP messages from the account's trash folder and returns the
 * references actually removed. It first validates and parses the references, then connects a store
 * and requires UIDPLUS support. It opens the folder read-write and checks that the folder's
 * current uidValidity matches the references. It then flags and expunges the messages in batches.
 */
package app.mail3

import jakarta.mail.Flags
import jakarta.mail.Folder
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore

class DeleteUidsAction(
    private val account: MailAccount,
    private val folderName: String,
    private val uids: List<String>,
    private val storeProvider: MailSessionManager,
) {
    fun invokeSuspend(): List<String> {
        // Only IMAP accounts and only the folder named for the TRASH role are accepted; anything
        // else makes require throw IllegalArgumentException.
        require(account.protocol == Protocol.IMAP)
        val trash = with(MailUtils) { account.roleFolderName(FolderRole.TRASH) }
        require(folderName == trash)
        // Empty input returns before any connection is opened.
        if (uids.isEmpty()) return emptyList()
        // Each reference has the form "uidValidity:uid"
        val parsedUids =
            uids.map { value ->
                val match =
                    Regex("""^([1-9][0-9]*):([1-9][0-9]*)$""").matchEntire(value)
                        ?: error("メールの参照を確認してください")
                val uidValidity = match.groupValues[1].toLong()
                Pair(uidValidity, match.groupValues[2].toLong())
            }
        // All references must share one uidValidity, since the folder has only one current value
        // to compare against; "7:10","7:11" pass, "7:10","8:11" fail.
        require(parsedUids.map { it.first }.toSet().size == 1)
        // use closes the store after the block, including when a check throws.
        return storeProvider.connectStore(account).use { store ->
            check((store as IMAPStore).hasCapability("UIDPLUS")) {
                "このサーバーは選択メールだけの完全削除に対応していません"
            }
            val folder = store.getFolder(folderName) as IMAPFolder
            try {
                folder.open(Folder.READ_WRITE)
                check(folder.uidValidity == parsedUids.first().first) {
                    "フォルダーが更新されたため中止しました。一覧を更新してください"
                }
                val deleted = mutableListOf<String>()
                // Duplicate UIDs are dropped before batching; 450 distinct UIDs become batches of
                // 200, 200 and 50.
                for (chunk in parsedUids.map { it.second }.toSet().chunked(200)) {
                    // UIDs no longer on the server come back null and are filtered out, so a batch
                    // may end up empty and be skipped.
                    val messages = folder.getMessagesByUID(chunk.toLongArray()).filterNotNull().toTypedArray()
                    if (messages.isEmpty()) continue
                    val refs =
                        messages.map { message ->
                            "${folder.uidValidity}:${folder.getUID(message)}"
                        }
                    folder.setFlags(messages, Flags(Flags.Flag.DELETED), true)
                    // Expunging only these messages, rather than the whole folder, relies on the
                    // UIDPLUS capability checked above.
                    folder.expunge(messages)
                    deleted.addAll(refs)
                }
                deleted
            } finally {
                // close(false) does no further expunge; the guard skips closing when open failed.
                if (folder.isOpen) folder.close(false)
            }
        }
    }
}
