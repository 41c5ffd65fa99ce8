/*
 * Gives existing classes the names Kotlin callers use: typealiases of the same types, read-only
 * extension properties forwarding to existing fields, wrappers over the static copy methods, and
 * two MailItem factories. Nothing here adds state, and each extension property reads its field on
 * every access, so it follows later changes to the object.
 */
package app.mail3

// Names the Kotlin callers use for existing classes.
typealias MailMessage = MailItem
/**
 * An alias is the same type, not a subtype, so a MailAccount is an Account and goes wherever
 * either name is expected.
 */
typealias MailAccount = Account
/**
 * Three names for one type: a value written under ProtocolType, Protocol or ImapProtocol compares
 * equal under the others, and the name ImapProtocol does not restrict it to IMAP.
 */
typealias MailProtocol = ProtocolType
typealias Protocol = ProtocolType
typealias ImapProtocol = ProtocolType
typealias MoveMode = Position
typealias ErrorCategory = MailOperation
/**
 * Three names for StageException, so a catch of any one of them catches all three, since they are
 * the same class.
 */
typealias MailProtocolException = StageException
typealias MailOperationException = StageException
typealias MailException = StageException
/**
 * SearchResult is MailPage itself, and nothing separates a search page from any other MailPage.
 */
typealias SearchResult = MailPage
typealias MailCommand = MailAction

// Account members under the names the Kotlin callers use.
val Account.id: String get() = accountId
/**
 * These getters have no backing fields, so nothing is stored and none of them can be assigned.
 */
val Account.address: String get() = email
val Account.type: ProtocolType get() = protocol
val Account.notificationsEnabled: Boolean get() = notifications
fun Account.configurationError(): String? = validate()

/** Kotlin form of Account.copy for the fields callers name; the others are kept (mask2 bits set). */
fun Account.copy(
    accountId: String = this.accountId, rootFolder: String = root, sentFolder: String = this.sentFolder,
    trashFolder: String = this.trashFolder, draftsFolder: String = this.draftsFolder, inboxFolder: String = this.inboxFolder,
    junkFolder: String = this.junkFolder, archiveFolder: String = this.archiveFolder,
    receivePort: Int = this.receivePort, sendPort: Int = this.sendPort, receiveSecurity: SecurityMode = this.receiveSecurity,
    sendSecurity: SecurityMode = this.sendSecurity, username: String = this.username, smtpUsername: String = this.smtpUsername,
    smtpPassword: String = this.smtpPassword, interval: Int = this.interval, notifications: Boolean = this.notifications,
    lockPreview: Boolean = this.lockPreview, sound: Boolean = this.sound, vibration: Boolean = this.vibration,
    soundUri: String = this.soundUri, defaultSignature: Int = this.defaultSignature,
): Account = Account.copy(
    this, accountId, email, label, password, incoming, outgoing, protocol, receivePort, sendPort, receiveSecurity, sendSecurity,
    username, smtpUsername, smtpPassword, color, interval, notifications, lockPreview, sound, vibration, soundUri, signatures,
    defaultSignature, autoCc, autoBcc, rootFolder, sentFolder, trashFolder, draftsFolder, inboxFolder, junkFolder, archiveFolder,
    null, null, null, null, null, null, null, null, null, null, 0, -1,
)

// MailItem members under the names the Kotlin callers use.
val MailItem.id: String get() = itemId
val MailItem.folderPath: String get() = folder
val MailItem.account: String get() = accountId
val MailItem.date: Long get() = timestamp
val MailItem.text: String get() = body
val MailItem.rawHeaders: String get() = source
val MailItem.bodyCached: Boolean get() = loaded
/**
 * with(MailUtils) puts MailUtils in scope as a receiver while this message stays the outer
 * receiver, so needsRefetch resolves against both.
 */
fun MailItem.needsFullBody(): Boolean = with(MailUtils) { needsRefetch() }
/**
 * A case-sensitive prefix test: "local:Drafts" counts as local, while "Local:Drafts" and an empty
 * folder do not.
 */
fun MailItem.isLocal(): Boolean = folder.startsWith("local:")
/**
 * partId is path under another name, and no parsing of the part path happens here.
 */
val IncomingAttachment.partId: String get() = path
val IncomingAttachment.mimeType: String get() = mime

/** Kotlin form of MailItem.copy for the fields callers name (folderPath is folder). */
fun MailItem.copy(
    folder: String = this.folder, unread: Boolean = this.unread, label: Int = this.label, folderPath: String = folder,
    body: String = this.body, source: String = this.source, html: String = this.html, summaryOnly: Boolean = this.summaryOnly,
    uid: String = this.uid,
): MailItem =
    MailItem.copy(
        this, null, uid, folderPath, 0L, unread, body, false, source, false, null, 0, null, null, false, html, false, null, 0,
        null, 0L, null, summaryOnly, null, label, 0L, null, false, -1082139405, -2,
    )

/** A fully loaded message (the sent copy). */
fun MailMessage(
    itemId: String, accountId: String, uid: String, folder: String, sender: String, address: String, subject: String,
    timestamp: Long, unread: Boolean, body: String, messageId: String, references: String, to: String, cc: String,
    hasAttachments: Boolean,
): MailItem = MailItem(
    itemId, accountId, uid, folder, sender, address, subject, timestamp, unread, body, messageId, references, to, cc,
    hasAttachments, null, null, false, 0, null, 0x460000, 5,
)

/** A header-only search result, defaulted as ImapMessageTransfer builds listed headers. */
fun MailMessage(
    id: String, accountId: String, mail: String, folder: String, sender: String, address: String, subject: String,
    dateTime: Long, unread: Boolean, headerMessageId: String, headerReferences: String, to: String, cc: String, flag: Int,
): MailItem = MailItem(
    id, accountId, mail, folder, sender, address, subject, dateTime, unread, null, headerMessageId, headerReferences, to, cc,
    false, null, null, false, flag, null, -55808, 14,
)
/**
 * One Char, read from separator on each access.
 */
val FolderOverview.delimiter: Char get() = separator
