/*
 * Gives app.mail3 types and members other names for callers outside that package. The aliases add
 * no behavior, and the functions only forward.
 */
package mail

import app.mail3.MailUtils
import app.mail3.MailUtils.roleFolderName

// Names the Kotlin callers in other packages use for app.mail3 classes.
typealias FolderRole = app.mail3.FolderRole
typealias MailAccount = app.mail3.Account
/**
 * MailMessage and CachedMessage name the same type, so values pass between them unchanged.
 */
typealias MailMessage = app.mail3.MailItem
typealias CachedMessage = app.mail3.MailItem
typealias MailRepository = app.mail3.MailRepository
typealias MailDatabase = app.mail3.MailCacheDatabase
typealias Protocol = app.mail3.ProtocolType
typealias FlowCollectors = app.mail3.ReceiveEventSink
typealias FlowPredicate = app.mail3.BooleanSuspendLambda
typealias WebBridge = app.mail3.ApiHandler

// CachedMessage members under the names DynamicHolder uses.
val CachedMessage.account: String get() = accountId
val CachedMessage.serverId: String get() = uid

object Folders {
    /**
     * Delegates to the MailUtils roleFolderName extension on the account.
     */
    fun pathFor(account: MailAccount, role: FolderRole): String = account.roleFolderName(role)
}

object Errors {
    fun describe(error: Exception): String = MailUtils.describeError(error)
}
