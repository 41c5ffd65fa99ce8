/*
 * Jakarta Mail helpers that locate one message on a store and act on it. withOpenFolder opens the
 * item's folder read-only and passes the found message to an action. After a transient error,
 * withFolderRetry runs the action again in the one other folder that findUniqueFolder finds by
 * Message-ID. isTransientError decides which failures allow that retry; fetchBodyOrCached decides
 * which allow showing the stored body. Each method that opens a folder closes it in a finally
 * block with close(false), which does not expunge.
 */
package app.mail3

import jakarta.mail.Flags
import jakarta.mail.Folder
import jakarta.mail.FolderNotFoundException
import jakarta.mail.Message
import jakarta.mail.MessageRemovedException
import jakarta.mail.MessagingException
import jakarta.mail.Store
import jakarta.mail.UIDFolder
import java.util.concurrent.CancellationException

internal object MailOperations {
    /**
     * Cancellation anywhere in the cause chain makes the error non-transient. Otherwise a stale
     * list, a missing folder or a removed message anywhere in the chain counts as transient, as
     * does a protocol error classified as MISSING.
     */
    @JvmStatic fun isTransientError(error: Exception): Boolean {
        val causes = MailUtils.causeChain(error)
        if (causes.any { it is CancellationException }) return false
        return if (causes.any { it is StaleListException || it is FolderNotFoundException || it is MessageRemovedException }) true else MailUtils.classifyProtocolError(error) == FailureReason.MISSING
    }

    @JvmStatic suspend fun fetchBodyOrCached(item: MailItem, allowCacheFallback: Boolean, log: (String) -> Unit, fetch: suspend () -> MailItem): MailItem {
        return try { fetch() } catch (error: Exception) {
            if (error is CancellationException) throw error
            // cacheReason is null for auth failures; otherwise it is non-null only for transient
            // errors or errors that classifyProtocolError recognises.
            val cacheReason = error.takeUnless(MailUtils::isAuthFailure)
                ?.takeIf { isTransientError(it) || MailUtils.classifyProtocolError(it) != null }
            // The error is rethrown unless fallback is allowed, the item holds a loaded full body
            // rather than only a summary, and a cacheReason exists.
            if (!allowCacheFallback || !item.loaded || item.summaryOnly || cacheReason == null) throw error
            // The notice says the stored body is shown because the server fetch failed and that
            // read state is unsynced; the error description is appended.
            log("サーバーから本文を取得できなかったため、端末に保存した本文を表示しています。既読状態は未同期です。" + MailUtils.describeError(error))
            CharsetDetector.repairHtmlMessage(item)
        }
    }

    /**
     * The item's own folder is tried first, then every other folder by Message-ID. Exactly one hit
     * is required: no hit throws StaleListException, and a second hit throws
     * DuplicateAccountException.
     */
    @JvmStatic fun findUniqueFolder(store: Store, item: MailItem): MailItem {
        lookupItem(store, item, item.folder, true)?.let { return it }
        val id = item.messageId.trim()
        // A Message-ID that is blank, longer than 998 characters or contains control characters is
        // not searched for.
        if (id.isBlank() || id.length > 998 || id.any(Character::isISOControl)) throw StaleListException()
        // Listing failures other than cancellation and StageException are wrapped as a FOLDER_LIST
        // stage error.
        val folderNames = try { MailUtils.listFolderNames(store, "") } catch (e: CancellationException) { throw e } catch (e: StageException) { throw e } catch (e: Exception) { throw StageException(MailOperation.FOLDER_LIST, e, 0L) }
        var match: MailItem? = null
        for (folderName in folderNames) {
            // The own folder was already checked on the first lookup.
            if (folderName == item.folder) continue
            val found = lookupItem(store, item, folderName, false) ?: continue
            // Scanning continues after the first match so that a second copy is detected.
            if (match != null) throw DuplicateAccountException()
            match = found
        }
        return match ?: throw StaleListException()
    }

    /**
     * Returns null when the message is flagged DELETED or the lookup fails transiently. Other
     * errors propagate.
     */
    fun lookupItem(store: Store, original: MailItem, folderName: String, ownFolder: Boolean): MailItem? {
        val folder = store.getFolder(folderName)
        return try {
            try { folder.open(Folder.READ_ONLY) } catch (e: CancellationException) { throw e } catch (e: StageException) { throw e } catch (e: Exception) { throw StageException(MailOperation.FOLDER, e, 0L) }
            // Outside the item's own folder, the lookup copy carries the searched folder name and
            // a uid of 0, so only its Message-ID can find it there.
            val lookup = if (ownFolder) original else original.copy(folder = folderName, uid = "0")
            val found = MessageLookup.findMessage(folder, lookup, true)
            if (found.isSet(Flags.Flag.DELETED)) null else MessageLookup.withUidKey(folder, original, found)
        } catch (error: Exception) {
            // Only transient errors become null; all others propagate.
            if (!isTransientError(error)) throw error
            null
        } finally {
            if (folder.isOpen) folder.close(false)
        }
    }

    /**
     * Opens the folder read-write and sets SEEN to the inverse of unread; for example, unread =
     * true clears SEEN. Returns the item re-keyed by its uid with unread updated.
     */
    @JvmStatic @Throws(MessagingException::class)
    fun setSeenFlag(store: Store, ready: () -> Boolean, unread: Boolean, item: MailItem): MailItem? {
        val folder = store.getFolder(item.folder)
        return try {
            folder.open(Folder.READ_WRITE)
            val message = MessageLookup.findMessage(folder, item, true)
            // If ready() returns false, no flag is written; the finally block still closes
            // the folder.
            if (!ready()) return null
            message.setFlag(Flags.Flag.SEEN, !unread)
            MessageLookup.withUidKey(folder, item, message).copy(unread = unread)
        } finally { if (folder.isOpen) folder.close(false) }
    }

    /** item as it now stands on the server: keyed where found (retried in its one other folder after a transient error). */
    fun loadFromStore(store: Store, item: MailItem, current: () -> MailItem): MailItem =
        withFolderRetry(store, item) { folder, message -> MessageLookup.withUidKey(folder, current(), message) }

    /**
     * Retries at most once.
     */
    @JvmStatic fun <T> withFolderRetry(store: Store, item: MailItem, action: (Folder, Message) -> T): T {
        return try { withOpenFolder(store, item, action) } catch (error: Exception) {
            // There is no retry for non-transient errors, for uids starting with "local:", or for
            // stores whose folder is not a UIDFolder. In those cases the original error is thrown.
            if (!isTransientError(error) || item.uid.startsWith("local:") || store.getFolder(item.folder) !is UIDFolder) throw error
            // Errors from findUniqueFolder replace the original error.
            withOpenFolder(store, findUniqueFolder(store, item), action)
        }
    }

    /**
     * The action runs while the folder is open read-only, and the folder is closed as soon as the
     * action returns or throws.
     */
    fun <T> withOpenFolder(store: Store, item: MailItem, action: (Folder, Message) -> T): T {
        val folder = store.getFolder(item.folder)
        return try {
            try { folder.open(Folder.READ_ONLY) } catch (e: CancellationException) { throw e } catch (e: StageException) { throw e } catch (e: Exception) { throw StageException(MailOperation.FOLDER, e, 0L) }
            action(folder, MessageLookup.findMessage(folder, item, true))
        } finally { if (folder.isOpen) folder.close(false) }
    }
}
