/*
 * Under the repository mutex, reloads the stored mail, checks that its folder still matches the
 * draft, and saves a copy that takes its identity and folder from the replacement. It then
 * republishes the summaries and hands the saved mail back through resultHolder.
 */
package app.mail3

import kotlin.jvm.internal.Ref

suspend fun updateMessage(
    initialAccount: MailRepository,
    draft: MailMessage,
    replacement: MailMessage,
    version: Int,
    resultHolder: Ref.ObjectRef<MailMessage>
) {
    val account = initialAccount
    val mutex = account.mutex
    mutex.lock()
    try {
        val database = account.database
        val originalMessage = draft
        val updatedMessage = replacement
        // A mail that is no longer stored aborts the update, and the finally block still unlocks.
        val stored = database.getMail(originalMessage.itemId, false)
            ?: throw IllegalStateException("メールが見つかりません")
        // A folder mismatch means the mail moved after the draft was read, so saving would
        // overwrite the wrong state.
        if (stored.folder != originalMessage.folder) {
            throw IllegalStateException("メールの保存先が変わりました。開き直してください")
        }
        // The id, uid and folder come from the replacement and the version from the argument. The
        // label revision grows by one, so a stored revision of 4 is saved as 5.
        val updated = MailItem.copy(stored,
            updatedMessage.itemId,
            updatedMessage.uid,
            updatedMessage.folder,
            0L,
            false,
            null,
            false,
            null,
            false,
            null,
            0,
            null,
            null,
            false,
            null,
            false,
            null,
            0,
            null,
            0L,
            null,
            false,
            null,
            version,
            stored.labelRevision + 1L,
            null,
            false,
            -14,
            12
        )
        database.saveMail(updated)
        val summaries = database.getSummaries()
        account.stateFlow.value = summaries
        // The holder carries the saved mail out to the caller, since this function returns Unit.
        resultHolder.element = updated
    } finally {
        mutex.unlock()
    }
}
