/*
 * Keeps one IMAP folder in IDLE until it is closed from another thread or the folder closes. idle
 * connects, requires the IDLE capability and opens the folder read-only. It then runs the
 * validator and signals the wake lock before idling and again after each idle return. The closed
 * flag is checked after each blocking step, so a concurrent close ends setup early.
 */
package app.mail3

import app.mail.MailLambda
import jakarta.mail.Folder
import jakarta.mail.MessagingException
import jakarta.mail.Store
import org.eclipse.angus.mail.imap.IMAPFolder
import org.eclipse.angus.mail.imap.IMAPStore
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean

class ImapIdleConnection(
    private val account: Account,
    private val path: String,
    private val passwordProvider: (Account) -> String
) : Closeable {
    @Volatile private var store: Store? = null
    @Volatile private var folder: IMAPFolder? = null
    private val storeFactory: (Account) -> Store = { MailLambda(8)(it) as Store }
    private val closed = AtomicBoolean(false)
    private val closeStarted = AtomicBoolean(false)
    fun idle(
        accountValidator: AccountValidator,
        wakeLock: WakeLockSignalTask
    ) {

        try {
            val connectedStore = storeFactory(account)
            store = connectedStore
            if (closed.get()) return
            val incoming = account.incoming
            val port = account.receivePort
            // Microsoft accounts, and accounts with a blank username, log in with the email
            // address.
            val username = if (account.isMicrosoft() || account.username.isBlank()) {
                account.email
            } else {
                account.username
            }
            connectedStore.connect(incoming, port, username, passwordProvider(account))
            if (closed.get()) return
            if (connectedStore !is IMAPStore || !connectedStore.hasCapability("IDLE")) {
                throw MessagingException("この受信サーバーはIMAP IDLEに対応していません")
            }
            val imapFolder = connectedStore.getFolder(path) as IMAPFolder
            folder = imapFolder
            imapFolder.open(Folder.READ_ONLY)
            if (closed.get()) return
            accountValidator()
            wakeLock.invoke()
            while (!closed.get() && imapFolder.isOpen) {
                imapFolder.idle(true)
                if (!closed.get()) wakeLock.invoke()
            }
        } finally {
            close()
            // If another thread's close ran before store or folder was assigned, it saw null, and
            // later close calls return early, so this call is what releases them.
            closeResources()
        }
    }
    private fun closeResources() {
        runCatching { folder?.forceClose() }
        runCatching { store?.close() }
    }
    override fun close() {
        closed.set(true)
        // Only the first caller reaches the teardown below, and later calls only set the flag.
        if (!closeStarted.compareAndSet(false, true)) return
        runCatching { folder?.forceClose() }
        runCatching { store?.close() }
    }

    companion object {
        /** Builds the session properties of the IDLE store (MailLambda kind 8). */
        @JvmField val sessionManager = MailSessionManager()
    }
}
