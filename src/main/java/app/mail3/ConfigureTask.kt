@file:Suppress("UNUSED_PARAMETER")

package app.mail3

import android.app.AlertDialog
import jp.ellatro.mail.lite.MailApp
import jp.ellatro.mail.lite.WidgetConfigureActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Widget configuration (launched on the main thread by WidgetConfigureActivity): loads the
 * accounts and lets the user pick the one the widget shows (WidgetAccountClickListener stores it,
 * redraws the widget and sets RESULT_OK). Without accounts, or when the dialog is cancelled, the
 * screen closes and the widget is not placed.
 */
class ConfigureTask(private val activity: WidgetConfigureActivity, private val widgetId: Int, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = (activity.application as MailApp).repository
        store.load()
        val accounts = store.accounts.value
        if (accounts.isEmpty()) {
            AlertDialog.Builder(activity)
                .setMessage("\u5148\u306b\u30a2\u30d7\u30ea\u3067\u30a2\u30ab\u30a6\u30f3\u30c8\u3092\u8ffd\u52a0\u3057\u3066\u304f\u3060\u3055\u3044")
                .setOnCancelListener(WidgetCancelListener(activity, 1))
                .setPositiveButton(android.R.string.ok) { _, _ -> activity.finish() }
                .show()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("\u8868\u793a\u3059\u308b\u30a2\u30ab\u30a6\u30f3\u30c8")
            .setItems(Array<CharSequence>(accounts.size) { accounts[it].email }, WidgetAccountClickListener(activity, widgetId, accounts, store))
            .setOnCancelListener(WidgetCancelListener(activity, 0))
            .show()
    }
}
