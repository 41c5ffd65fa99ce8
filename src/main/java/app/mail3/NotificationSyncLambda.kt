package app.mail3

import actions.NotificationUpdateAction
import app.runtime.NotificationSyncCoroutine
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

private class NotificationSyncLambda(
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
        val allowed = MailUtils.nonLocalSubscribed(source)
        // Keep only the cursors of folders that are still subscribed
        val snapshot = LinkedHashMap<String?, MsgRowSnapshot>()
        for (next in before.entries) {
            val name = next.key
            val rep = next.value
            if (name in allowed) {
                snapshot[name] = rep
            }
        }
        q.element = q.element.copy(cursors = snapshot)
        persistHistory(q, context, historyKey, source)
        val iterator = MailUtils.nonLocalSubscribed(source).iterator()
        while (iterator.hasNext()) {
            val name = iterator.next()
            var attempts = 0
            try {
                // Fetch pages of this folder while more are pending, at most 10 per pass
                do {
                    scope.coroutineContext.ensureActive()
                    val current = context.accounts.value.firstOrNull { it.accountId == source.accountId }
                    // Stop when the account is gone, muted or its folder set has changed
                    if (current == null || !current.notificationsEnabled ||
                        MailUtils.nonLocalSubscribed(current).toSet() != MailUtils.nonLocalSubscribed(source).toSet()
                    ) {
                        return
                    }
                    val known = context.knownMessages(source.accountId)
                    val fetched = context.sessionManager.fetchNotificationPage(name, q.element.cursors[name], source)
                    val messages = NotificationFilter.filterNew(known, fetched.messages)
                    val page = NotificationPage(fetched.cursor, messages, fetched.hasMore, fetched.reset)
                    if (!fetched.reset && messages.isEmpty() && fetched.cursor == q.element.cursors[name]) {
                        break
                    }
                    val updated = MailUtils.recordPage(q.element, name, page, MailUtils.applyFilters(filters, page))
                    q.element = updated
                    store.writeEncrypted(historyKey, updated.toJson())
                    context.syncLock.withLock {
                        context.notificationDao.transaction(NotificationUpdateAction(page, source, context, 4))
                        context.notificationList.value = context.notificationDao.all()
                    }
                    context.publishNotifications()
                    persistHistory(q, context, historyKey, source)
                    attempts++
                } while (page.hasMore && attempts < 10)
            } catch (e: CancellationException) {
                throw e
            } catch (failure: Exception) {
                doneFlag.element = true
                context.syncErrors.update { it + (source.accountId to MailUtils.describeError(failure)) }
            }
        }
        MailUtils.refreshAllWidgets(context.appContext)
    }

    private suspend fun persistHistory(
        q: Ref.ObjectRef<NotificationHistory>,
        repository: MailRepository,
        historyKey: String,
        account: MailAccount
    ) {
        q.element = MailUtils.mergeHistory(
            q.element,
            HistoryReloadLambda(repository, historyKey, q, null),
            NotificationSyncCoroutine(repository, account, null)
        )
    }
}
