package app.mail3

import jakarta.mail.Flags
import org.eclipse.angus.mail.imap.IMAPFolder

internal class MarkSeenLambda(
    @JvmField val account: MailSessionManager,
    @JvmField val accountSpec: MailAccount,
    @JvmField val uids: List<MailMessage>,
    @JvmField val markRead: Boolean
) {
    suspend operator fun invoke() {
        MailSessionManager.connectStore(account, accountSpec).use { store ->
            val imapFolder = store.getFolder(uids.first().folder) as IMAPFolder
            try {
                imapFolder.open(2)
                imapFolder.setFlags(ImapMessageTransfer.toMessageArray(imapFolder, uids), Flags(Flags.Flag.SEEN), !markRead)
            } finally {
                if (imapFolder.isOpen) {
                    imapFolder.close(false)
                }
            }
        }
    }
}
