/*
 * Runs IMAP work for an account through connectStore. It can fetch the given items by UID,
 * permanently remove items that sit in trash, or delete an empty folder that is not protected.
 * Each operation opens a store inside use, so the store is closed when the block ends. The message
 * operations close their folder without expunging in a finally block, even when the work throws.
 */
package app.mail3

import jakarta.mail.Flags
import jakarta.mail.Folder
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore
import java.util.concurrent.CancellationException

internal suspend fun MailSessionManager.fetchMessagesFor(
    account: Account,
    items: List<MailItem>,
): List<MailItem> {
    // Empty input and non-IMAP accounts return an empty list without connecting; otherwise only
    // the first item's folder is opened.
    if (items.isEmpty() || account.protocol != Protocol.IMAP) {
        return emptyList()
    }
    try {
        return connectStore(account).use { store ->
            val source = store.getFolder(items.first().folder)
            try {
                source.open(Folder.READ_ONLY)
                MailMessageUtils.fetchByUid(source, items)
            } finally {
                if (source.isOpen) {
                    source.close(false)
                }
            }
        }
    } catch (e: CancellationException) {
        // Cancellation and errors that are already MailOperationException pass through unchanged;
        // any other exception is wrapped with MailOperation.DATES and 0L.
        throw e
    } catch (e: MailOperationException) {
        throw e
    } catch (e: Exception) {
        throw MailOperationException(MailOperation.DATES, e, 0L)
    }
}

internal suspend fun MailSessionManager.purgeMessages(
    account: Account,
    items: List<MailItem>,
) {
    require(items.all { item -> MailUtils.isTrashMail(account, item) }) {
        "完全削除はゴミ箱内のメールだけに利用できます"
    }
    connectStore(account).use { store ->
        val uidplus = (store as IMAPStore).hasCapability("UIDPLUS")
        val source = (store as IMAPStore).getFolder(items.first().folder) as IMAPFolder
        try {
            source.open(Folder.READ_WRITE)
            // The UIDPLUS check fails only after the folder is open, and the finally block still
            // closes it; when it passes, only the matched messages are flagged DELETED and
            // expunged.
            check(uidplus) { "このサーバーは選択メールだけの完全削除に対応していません" }
            val matches = ImapMessageTransfer.toMessageArray(source, items)
            source.setFlags(matches, Flags(Flags.Flag.DELETED), true)
            source.expunge(matches)
        } finally {
            if (source.isOpen) {
                source.close(false)
            }
        }
    }
}

internal suspend fun MailSessionManager.deleteFolder(
    account: Account,
    name: String,
) {
    require(account.protocol == Protocol.IMAP)
    connectStore(account).use { store ->
        val folder = store.getFolder(name)
        require(folder.exists()) { "フォルダーがありません。一覧を更新してください" }
        val separator = folder.separator
        require(!FolderNames.isPathInScope(account, name, separator)) {
            "標準BOX・親フォルダーは保護されています。先にBOXの割り当てを変更してください"
        }
        account.filters.forEach { rule ->
            require(rule.destination != name) { "仕分け先です。先に仕分け設定を変更してください" }
        }
        // A folder whose name starts with name plus the separator is a child: with '/', "A/B"
        // blocks deleting "A" but "AB" does not; the comparison is case-sensitive.
        store.defaultFolder.list("*").forEach { child ->
            require(!child.fullName.startsWith("$name$separator", ignoreCase = false)) {
                "子フォルダーを先に整理してください"
            }
        }
        require(folder.messageCount == 0) { "メールがあるフォルダーは削除できません。先にメールを移動してください" }
        check(folder.delete(false)) { "削除できませんでした" }
    }
}
