@file:Suppress("UNUSED_PARAMETER")

package actions

import app.mail3.Account
import app.mail3.MailItem
import app.mail3.MailRepository
import app.mail3.NotificationPage

/**
 * R8-merged app lambda, kind 4, run inside the notification DAO's transaction: stores the new
 * messages of a fetched notification page under the account they came from.
 */
class NotificationUpdateAction(private val page: NotificationPage, private val source: Account, private val repository: MailRepository, kind: Int) :
    () -> Unit {
    override fun invoke() {
        for (message in page.messages) repository.notificationDao.insert(source.accountId, message as MailItem)
    }
}
