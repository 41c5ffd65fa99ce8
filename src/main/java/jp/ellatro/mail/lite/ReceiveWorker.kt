/*
 * Runs one mail check as a WorkManager coroutine job. The shared repository is loaded before its
 * account list is searched. The start mark is paired with a finish mark carrying that account's
 * latest result, unless the check throws first.
 */
package jp.ellatro.mail.lite

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.mail3.Account
import app.mail3.ReceiveMonitor
import app.mail3.syncNotifications
import java.util.concurrent.TimeUnit
import w3.q_2
import w3.s_2
import java.util.concurrent.CancellationException

/**
 * Background mail check for the account named by the `accountId` input. Loads the accounts, checks the
 * account and reports start and end to [ReceiveMonitor].
 */
internal class ReceiveWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val store = (applicationContext as MailApp).repository
        return try {
            store.load()
            val targetId = inputData.getString("accountId")
            // A missing or unknown accountId ends the job without marking or checking anything.
            val target = store.accounts.value.firstOrNull { it.accountId == targetId } ?: return s_2()
            ReceiveMonitor.markStarted(applicationContext, target.accountId)
            store.syncNotifications(target)
            store.checkAccount(target)
            ReceiveMonitor.recordCheck(applicationContext, target.accountId, store.lastResults.value[target.accountId])
            s_2()
        } catch (e: CancellationException) {
            // Cancellation must propagate to the coroutine machinery.
            throw e
        } catch (e: Exception) {
            q_2()
        }
    }

    companion object {
        /**
         * Enqueues the periodic check of [account] as unique work "receive-<accountId>" (the name
         * account removal cancels), at its interval but not under WorkManager's 15 minutes.
         */
        @JvmStatic
        fun schedule(context: Context, account: Account) {
            val request = PeriodicWorkRequest.Builder(ReceiveWorker::class.java, maxOf(account.interval, 15).toLong(), TimeUnit.MINUTES)
                .setInputData(Data.Builder().putString("accountId", account.accountId).build())
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork("receive-" + account.accountId, ExistingPeriodicWorkPolicy.UPDATE, request)
        }
    }
}
