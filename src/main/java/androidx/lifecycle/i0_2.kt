@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package androidx.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.net.Uri
import app.mail3.MailUtils
import app.mail3.OutgoingAttachment
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.MailApp
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * R8-merged app suspend lambdas. Kind 7 (Uri, OutgoingAttachment, CompletableDeferred, Context):
 * writes the pending attachment to the document the user picked and answers the page's deferred
 * as the other pickers do: ok, false when nothing was picked. Kind 8 (Context, widget ids,
 * PendingResult): redraws the widgets from the loaded store, then finishes the broadcast.
 */
class i0_2 private constructor(private val kind: Int, private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?) :
    suspend (CoroutineScope) -> Any? {

    constructor(uri: Uri?, attachment: OutgoingAttachment?, deferred: CompletableDeferred<*>?, context: Context, completion: Continuation<*>?, kind: Int) :
        this(kind, uri, attachment, deferred, context)

    constructor(context: Context, ids: IntArray, pending: BroadcastReceiver.PendingResult, completion: Continuation<*>?, kind: Int) :
        this(kind, context, ids, pending, null)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (kind == 7) {
            val uri = a as Uri?
            val attachment = b as OutgoingAttachment?
            val deferred = c as CompletableDeferred<JSONObject>?
            try {
                if (uri != null && attachment != null) {
                    withContext(Dispatchers.IO) {
                        (d as Context).contentResolver.openOutputStream(uri)!!.use { it.write(attachment.data) }
                    }
                }
                deferred?.complete(JSONObject().put("ok", uri != null && attachment != null))
            } catch (e: CancellationException) {
                deferred?.cancel()
                throw e
            } catch (e: Exception) {
                deferred?.completeExceptionally(e)
            }
        } else {
            val context = a as Context
            try {
                val repository = (context.applicationContext as MailApp).repository
                repository.load()
                for (id in b as IntArray) MailUtils.updateWidget(context, id, repository)
            } finally {
                (c as BroadcastReceiver.PendingResult).finish()
            }
        }
        return Unit
    }
}
