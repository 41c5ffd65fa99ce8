package app.mail3

/**
 * The special folders of an account. defaultName (also read as localName and key) is the folder's
 * name under "local:" when the role has no server folder. OUTBOX is always local.
 */
enum class FolderRole(@JvmField val defaultName: String) {
    INBOX("受信箱"),
    SENT("送信済み"),
    DRAFTS("下書き"),
    JUNK("迷惑メール"),
    TRASH("ゴミ箱"),
    ARCHIVE("アーカイブ"),
    OUTBOX("送信待ち");

    val localName: String get() = defaultName
    val key: String get() = defaultName

    companion object {
        @JvmField val ENTRIES: List<FolderRole> = entries
        @JvmField val ALL_ROLES: List<FolderRole> = entries
        // A parsed account without visibleRoles shows every role, as a new Account does.
        @JvmField val DEFAULTS: List<FolderRole> = entries
    }
}
