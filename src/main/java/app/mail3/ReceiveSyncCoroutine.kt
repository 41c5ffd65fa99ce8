/*
 * Runs one account's background receive loop: a MonitorLoopCoroutine and, for IMAP accounts with a
 * watched folder, an IDLE monitor are launched with a conflated trigger channel. The main loop
 * then consumes triggers one at a time. Each trigger runs notification sync and then receive under
 * the service's check mutex, while a 90-second wake lock is held. The loop ends when notifications
 * can no longer be shown, and the outer finally closes the channel and drops the event wake lock.
 */
package app.mail3

import android.os.PowerManager
import app.mail3.MailUtils.nonLocalSubscribed
import app.mail3.MailUtils.roleFolderName
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.ReceiveMonitorService
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import runtime.ConnectionOpener
import runtime.MailCallback

/**
 * 受信トリガを待ち受け、トリガが届くたびに受信を 1 回実行する。
 * 受信できない状態になったら待受を終える。
 */
suspend fun CoroutineScope.runReceiveSync(
    serviceRunId: Int, receiveService: ReceiveMonitorService, account: Account, repo: MailRepository
) {
    // 受信トリガ（未処理分は 1 件にまとめる）
    val receiveTriggers = Channel<Unit>(Channel.CONFLATED)
    val pm = receiveService.getSystemService(PowerManager::class.java)!!
    val eventWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleMail:receive-event").apply {
        // Without reference counting, a single release drops the lock however many times it was
        // acquired.
        setReferenceCounted(false)
    }
    try {
        // These launches use the caller's scope, so the children are not joined when this function
        // returns.
        launch { MonitorLoopCoroutine(serviceRunId, receiveService, account, repo).pollLoop(this, receiveTriggers) }
        val imapTarget = ReceiveTargets.imapTarget(account)
        if (imapTarget != null) {
            launch {
                runImapMonitor(
                    account, imapTarget, receiveTriggers, receiveService, this@runReceiveSync, eventWakeLock, repo
                )
            }
        } else {
            ReceiveMonitor.setStatusText(account.accountId, "定期確認（POP3）")
        }
        // The loop suspends until a trigger arrives and ends once the channel is closed; triggers
        // sent during a check collapse into one further run.
        for (trigger in receiveTriggers) {
            if (!ReceiveMonitor.canNotify(receiveService)) {
                ReceiveMonitor.stop(receiveService)
                break
            }
            // 受信は 1 件ずつ直列に実行する
            receiveService.checkMutex.withLock {
                // 受信中は CPU を維持する（最大 90 秒）
                val checkWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleMail:receive-check")
                checkWakeLock.setReferenceCounted(false)
                checkWakeLock.acquire(90_000L)
                // The event lock is released only after the check lock is held, so the CPU stays
                // awake across the handoff.
                runCatching { if (eventWakeLock.isHeld) eventWakeLock.release() }
                try {
                    ReceiveMonitor.markStarted(receiveService, account.accountId)
                    // New mail is paged for notification before the inbox refresh caches it.
                    repo.syncNotifications(account)
                    repo.receive(account)
                    ReceiveMonitor.recordCheck(
                        receiveService, account.accountId, repo.lastErrors.value[account.accountId]
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so it is not recorded as a failed check.
                    throw e
                } catch (e: Exception) {
                    ReceiveMonitor.recordCheck(receiveService, account.accountId, MailUtils.describeError(e))
                } finally {
                    // Released early here; the 90-second acquire timeout would otherwise drop the
                    // lock if this line were never reached.
                    runCatching { if (checkWakeLock.isHeld) checkWakeLock.release() }
                    ReceiveMonitorService.updateNotification(receiveService)
                }
            }
        }
    } finally {
        // After closing, sends from the launched coroutines are refused instead of being queued.
        receiveTriggers.close()
        runCatching { if (eventWakeLock.isHeld) eventWakeLock.release() }
    }
}

/** The folder an IMAP account watches with IDLE: its inbox when notified, else its first notified folder. */
object ReceiveTargets {
    /**
     * For an IMAP account subscribed to Archive and the inbox, this returns the inbox; for Archive
     * and Sent alone, Archive; with no folders, null. A POP3 account always gets null, so it runs
     * with polling only.
     */
    fun imapTarget(account: Account): String? {
        if (account.protocol != ProtocolType.IMAP) return null
        val folders = account.nonLocalSubscribed()
        val inbox = account.roleFolderName(FolderRole.INBOX)
        return if (inbox in folders) inbox else folders.firstOrNull()
    }
}

/**
 * Keeps an IMAP IDLE connection on [folder] while [scope] runs. Each server event takes the event
 * wake lock and queues a receive trigger; a dropped or failed connection shows its error and is
 * reopened after a pause.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun runImapMonitor(
    account: Account, folder: String, triggers: Channel<Unit>, service: ReceiveMonitorService,
    scope: CoroutineScope, wakeLock: PowerManager.WakeLock, repo: MailRepository
) {
    val signal = WakeLockSignalTask(scope, triggers, wakeLock)
    val connected = MailCallback {
        ReceiveMonitor.setStatusText(account.accountId, "IMAP待受中")
        ReceiveMonitorService.updateNotification(service)
    }
    val password = ItemResolver(repo, 1) as (Account) -> String
    val opener = object : ConnectionOpener {
        override fun invoke(a: Account, path: String): Any = ImapIdleConnection(a, path, password)
    }
    // The loop exits only through cancellation, either from runIdleLoop or from the delay.
    while (true) {
        try {
            // The continuation is handed to runIdleLoop, which may finish at once or resume later
            // with a result or an exception.
            suspendCoroutineUninterceptedOrReturn<Any?> {
                MailIdleWatcher.runIdleLoop(account, folder, connected, signal, opener, it)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ReceiveMonitor.setStatusText(account.accountId, MailUtils.describeError(e))
            ReceiveMonitorService.updateNotification(service)
        }
        // The pause follows both a normal return and a caught failure, so reconnects are at least
        // 60 seconds apart.
        delay(60_000L)
    }
}
