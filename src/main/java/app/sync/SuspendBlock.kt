package app.sync

import androidx.webkit.JavaScriptReplyProxy as Reply
import app.mail3.MailUtils
import app.mail3.MailWebController
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException

/**
 * Answers one page request `{id, action, payload}` posted to "EllaTroNative": the controller's
 * bridge runs the action and the reply is `{id, ok: true, result}` or `{id, ok: false, error}`
 * (shared-native/native-transport.js).
 */
class SuspendBlock(
    private val request: JSONObject,
    private val id: String,
    private val controller: MailWebController,
    private val reply: Reply,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val answer = try {
            val result = controller.bridge.handleRequest(request.optString("action"), request.optJSONObject("payload") ?: JSONObject())
            JSONObject().put("id", id).put("ok", true).put("result", result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            JSONObject().put("id", id).put("ok", false).put("error", MailUtils.describeError(e))
        }
        if (!controller.closed) reply.postMessage(answer.toString())
    }
}
