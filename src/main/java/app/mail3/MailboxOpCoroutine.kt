/*
 * Runs one mailbox operation, chosen by kind, while holding the repository mutex: kinds 0 and 1
 * read a mail with flag true, kind 2 saves the message and republishes summaries, and any other
 * kind reads with false.
 */
package app.mail3

suspend fun mailboxOp(kind: Int, accountArg: MailRepository, message: MailMessage): Any? {
    val mutex = accountArg.mutex
    mutex.lock()
    val result: Any? = try {
        when (kind) {
            0 -> accountArg.database.getMail(message.itemId, true)
            1 -> accountArg.database.getMail(message.itemId, true)
            2 -> {
                accountArg.database.saveMail(message)
                val list = accountArg.database.getSummaries()
                accountArg.stateFlow.value = list
                Unit
            }
            else -> accountArg.database.getMail(message.itemId, false)
        }
    } finally {
        mutex.unlock()
    }
    // Widgets are refreshed only after the mutex is released, and only for kind 2, whose result is
    // Unit.
    if (kind == 2) {
        MailUtils.refreshAllWidgets(accountArg.context)
    }
    return result
}
