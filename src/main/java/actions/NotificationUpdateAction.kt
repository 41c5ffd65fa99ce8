@file:Suppress("UNUSED_PARAMETER")

package actions

import app.mail3.Account
import app.mail3.MailItem
import app.mail3.MailRepository
import app.mail3.NotificationPage

/**
 * R8-merged app lambda, kind 4, run inside the mail cache's transaction: stores the new
 * messages of a fetched notification page.
 */
class NotificationUpdateAction(private val page: NotificationPage, private val source: Account, private val repository: MailRepository, kind: Int) :
    () -> Unit {
    override fun invoke() {
        for (message in page.messages) repository.cache.saveMail(message as MailItem)
    }
}
