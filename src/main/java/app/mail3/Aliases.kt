package app.mail3

// Names the Kotlin callers use for existing classes.
typealias MailMessage = MailItem
typealias MailAccount = Account
typealias MailProtocol = ProtocolType
typealias Protocol = ProtocolType
typealias ImapProtocol = ProtocolType
typealias MoveMode = Position
typealias ErrorCategory = MailOperation
typealias MailProtocolException = StageException
typealias MailOperationException = StageException
typealias MailException = StageException
typealias SearchResult = MailPage
typealias MailCommand = MailAction

// Account members under the names the Kotlin callers use.
val Account.id: String get() = accountId
val Account.address: String get() = email
val Account.type: ProtocolType get() = protocol
val Account.notificationsEnabled: Boolean get() = notifications
fun Account.configurationError(): String? = validate()

/** Kotlin form of Account.copy for the fields callers name; the others are kept (mask bits set). */
fun Account.copy(
    accountId: String = this.accountId, rootFolder: String = root, sentFolder: String = this.sentFolder,
    trashFolder: String = this.trashFolder, draftsFolder: String = this.draftsFolder, inboxFolder: String = this.inboxFolder,
    junkFolder: String = this.junkFolder, archiveFolder: String = this.archiveFolder,
): Account = Account.copy(
    this, accountId, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false,
    null, null, 0, null, null, rootFolder, sentFolder, trashFolder, draftsFolder, inboxFolder, junkFolder, archiveFolder,
    null, null, null, null, null, null, null, null, null, null, 0x01FFFFFE, -1,
)

// MailItem members under the names the Kotlin callers use.
val MailItem.id: String get() = itemId
val MailItem.folderPath: String get() = folder

/** Kotlin form of MailItem.copy for the fields callers name (folderPath is folder). */
fun MailItem.copy(folder: String = this.folder, unread: Boolean = this.unread, label: Int = this.label, folderPath: String = folder): MailItem =
    MailItem.copy(
        this, null, null, folderPath, 0L, unread, null, false, null, false, null, 0, null, null, false, null, false, null, 0,
        null, 0L, null, false, null, label, 0L, null, false, -265, -2,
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
