package app.mail3

import android.os.PowerManager
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.ReceiveMonitorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * 受信トリガを待ち受け、トリガが届くたびに受信を 1 回実行する。
 * 受信できない状態になったら待受を終える。
 */
suspend fun CoroutineScope.runReceiveSync(
    serviceRunId: Int, receiveService: ReceiveMonitorService, account: Account, repo: MailRepository
) {
    // 受信トリガ（未処理分は 1 件にまとめる）
    val receiveTriggers = Channel<Unit>(Channel.CONFLATED)
    val pm = receiveService.getSystemService(PowerManager::class.java)
    val eventWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleMail:receive-event").apply {
        // Not reference-counted, so one release() drops the lock however many times it was
        // acquired.
        setReferenceCounted(false)
    }
    try {
        launch { runTriggerTimer(serviceRunId, receiveTriggers, account) }
        val imapTarget = ReceiveTargets.imapTarget(account)
        if (imapTarget != null) {
            launch {
                runImapMonitor(
                    account, imapTarget, receiveTriggers, receiveService, this@runReceiveSync, eventWakeLock, repo
                )
            }
        } else {
            ReceiveMonitor.setStatus(account.accountId, "定期確認（POP3）")
        }
        for (trigger in receiveTriggers) {
            // Once receiving is no longer possible, monitoring is stopped and the loop ends, which
            // runs the cleanup below.
            if (!ReceiveMonitor.isReady(receiveService)) {
                ReceiveMonitor.stopMonitoring(receiveService)
                break
            }
            // 受信は 1 件ずつ直列に実行する
            receiveService.checkMutex.withLock {
                // 受信中は CPU を維持する（最大 90 秒）
                val checkWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SampleMail:receive-check")
                checkWakeLock.setReferenceCounted(false)
                checkWakeLock.acquire(90_000L)
                // The event lock is released only after the check lock is taken, so the CPU stays
                // awake across the handoff.
                runCatching { if (eventWakeLock.isHeld) eventWakeLock.release() }
                try {
                    ReceiveMonitor.onReceiveStarted(receiveService, account.accountId)
                    repo.receive(account)
                    ReceiveMonitor.onReceiveFinished(
                        receiveService, account.accountId, repo.lastErrors.value[account.accountId]
                    )
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that stopping the coroutine is not reported as a
                    // receive error.
                    throw e
                } catch (e: Exception) {
                    ReceiveMonitor.onReceiveFinished(receiveService, account.accountId, MailUtils.errorMessage(e))
                } finally {
                    runCatching { if (checkWakeLock.isHeld) checkWakeLock.release() }
                    // Runs on success, failure and cancellation alike.
                    ReceiveMonitorService.onCheckCompleted(receiveService)
                }
            }
        }
    } finally {
        // Closing the channel makes later sends to it fail.
        receiveTriggers.close()
        runCatching { if (eventWakeLock.isHeld) eventWakeLock.release() }
    }
}
