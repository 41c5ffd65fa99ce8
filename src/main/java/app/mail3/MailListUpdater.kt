package app.mail3

// MailListUpdater(2, items) is the merge step of MessageTransaction (same tags, same arguments).
typealias MailListUpdater = MessageTransaction
