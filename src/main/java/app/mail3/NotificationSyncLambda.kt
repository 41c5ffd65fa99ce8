package app.mail3

import actions.NotificationUpdateAction
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import jp.ellatro.mail.lite.MainActivity
import jp.ellatro.mail.lite.R
import app.mail3.MailUtils.nonLocalSubscribed
import app.runtime.NotificationSyncCoroutine
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

class NotificationSyncLambda(
    @JvmField val source: MailAccount,
    @JvmField val context: MailRepository,
    @JvmField val filters: List<Any?>,
    @JvmField val doneFlag: Ref.BooleanRef
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val store = context.mailbox
        val historyKey = "notification-history-" + source.accountId
        val q = Ref.ObjectRef<NotificationHistory>()
        q.element = parseSyncState(store.readEncrypted(historyKey))
        val before = q.element.cursors
        val allowed = source.nonLocalSubscribed()
        // Keep only the cursors of folders that are still subscribed
        val snapshot = LinkedHashMap<String, NotificationCursor>()
        for (next in before.entries) {
            val name = next.key
            val rep = next.value
            if (name in allowed) {
                snapshot[name] = rep
            }
        }
        q.element = q.element.copy(cursors = snapshot)
        persistHistory(q, context, historyKey, source)
        val iterator = source.nonLocalSubscribed().iterator()
        while (iterator.hasNext()) {
            val name = iterator.next()
            var attempts = 0
            try {
                // Fetch pages of this folder while more are pending, at most 10 per pass
                do {
                    scope.coroutineContext.ensureActive()
                    val current = context.accounts.value.firstOrNull { it.accountId == source.accountId }
                    // Stop when the account is gone, muted or its folder set has changed
                    if (current == null || !current.notifications ||
                        current.nonLocalSubscribed().toSet() != source.nonLocalSubscribed().toSet()
                    ) {
                        return
                    }
                    val known = context.knownMessages(source.accountId)
                    val fetched = context.sessionManager.fetchNotificationPage(name, q.element.cursors[name], source)
                    val messages = NotificationFilter.filterNew(known, fetched.messages)
                    val page = NotificationPage(fetched.cursor, messages, fetched.more, fetched.baseline)
                    if (!fetched.baseline && messages.isEmpty() && fetched.cursor == q.element.cursors[name]) {
                        break
                    }
                    val updated = MailUtils.mergeNotificationPage(q.element, name, page, filters.filterIsInstance<Pair<String, String>>().toSet())
                    q.element = updated
                    store.writeEncrypted(historyKey, updated.toJson())
                    context.syncLock.withLock {
                        context.cache.runTransaction { NotificationUpdateAction(page, source, context, 4)() }
                        context.mails.value = context.cache.getSummaries()
                    }
                    context.notifyChanged()
                    context.fileByRules(current, messages)
                    persistHistory(q, context, historyKey, source)
                    attempts++
                } while (page.more && attempts < 10)
            } catch (e: CancellationException) {
                throw e
            } catch (failure: Exception) {
                doneFlag.element = true
                context.syncErrors.update { it + (source.accountId to MailUtils.describeError(failure)) }
            }
        }
        MailUtils.refreshAllWidgets(context.appContext)
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        suspend fun persistHistory(
            q: Ref.ObjectRef<NotificationHistory>,
            repository: MailRepository,
            historyKey: String,
            account: MailAccount
        ) {
            q.element = MailUtils.pruneHistory(
                q.element,
                MailReceiveCoroutine(repository as AccountStore, historyKey, q, null) as suspend (NotificationHistory) -> Unit,
                { NotificationSyncCoroutine(repository, account)(it) as Boolean }
            )
        }
    }
}

/** Kotlin's named copy of the Java [NotificationHistory]. */
fun NotificationHistory.copy(
    cursors: Map<String, NotificationCursor> = this.cursors,
    pending: List<MailItem> = this.pending,
) = NotificationHistory(cursors, seen, pending)

/** Drops the page's mails the account already holds (by id), so only new arrivals notify. */
object NotificationFilter {
    fun filterNew(known: Collection<String>, messages: List<MailItem>): List<MailItem> =
        messages.filter { it.id !in known }
}

/**
 * The new-mail notification pass of [account] after a check: pages each notified folder past its
 * cursor, records new unread mails and notifies them. [userRemoved] holds the (accountId, mail
 * identity) pairs the user removed, which never notify.
 */
suspend fun MailRepository.syncNotifications(account: Account, userRemoved: List<Pair<String, String>> = emptyList()) =
    coroutineScope { NotificationSyncLambda(account, this@syncNotifications, userRemoved, Ref.BooleanRef())(this) }

/**
 * The account's mail rules file the new mail (a body condition loads the body first): the receive pass's new pages and
 * the new items of a refreshed page.
 */
suspend fun MailRepository.fileByRules(account: Account, messages: List<MailItem>) {
    for (m in messages) MailRules.findMatchingRule(account.filters, m).let { if (it.needsBody) MailRules.findMatchingRule(account.filters, fetchBody(m)) else it }
        .rule?.let { moveMails(listOf(m), MailAction.MOVE, it.destination) }
}

/** Ids of the account's messages the cache already holds. */
fun MailRepository.knownMessages(accountId: String): List<String> = mails.value.filter { it.accountId == accountId }.map { it.itemId }

/**
 * Posts the new-mail notification of [item], naming its sender and subject; tapping it opens the
 * message. False (the mail stays pending) when notifications cannot be shown.
 */
fun MailRepository.sendNotification(account: Account, item: MailItem): Boolean {
    if (!ReceiveMonitor.canNotify(context)) return false
    val manager = context.getSystemService(NotificationManager::class.java)!!
    manager.createNotificationChannel(NotificationChannel("mail-new", "新着メール", NotificationManager.IMPORTANCE_DEFAULT))
    val open = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .putExtra("accountId", account.accountId).putExtra("messageId", item.itemId)
    val notification = Notification.Builder(context, "mail-new").setSmallIcon(R.drawable.ic_mail_notification)
        .setContentTitle(item.sender.ifBlank { item.address }).setContentText(item.subject).setWhen(item.timestamp)
        .setVisibility(if (account.lockPreview) Notification.VISIBILITY_PRIVATE else Notification.VISIBILITY_PUBLIC)
        .setContentIntent(PendingIntent.getActivity(context, item.itemId.hashCode(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        .setAutoCancel(true).build()
    manager.notify(item.itemId, 1, notification)
    return true
}
