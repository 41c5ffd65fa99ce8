package app.mail3

import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/** A failure tagged with the startup or background step it happened in (startupStep wraps failures in it). */
class StepFailure(@JvmField val step: String, cause: Exception) : Exception(cause.message, cause)

/** The name MailUtils.startupStep and startupFailureTag use for StepFailure. */
typealias UnitValue = StepFailure

/** User text for a step failure: its [STARTUP/step/type/detail] tag. */
object ErrorMessages {
    @JvmStatic
    fun format(failure: StepFailure): String = startupFailureTag(failure)
}

/** An attachment to preview as PDF: its name and bytes (BackgroundTaskLambda kind 9 copies it into the cache). */
class PdfPreviewFile(@JvmField val fileName: String, @JvmField val data: ByteArray)

/** The S/MIME check result JSON (MailUtils.verificationJson). */
fun signatureOutcome(checkedAt: Long, status: String, reason: String): JSONObject =
    MailUtils.verificationJson(checkedAt, status, reason)

/** The background refresh of ResourceCache.getOrLoad, run in the refresh's own scope. */
typealias AccountRemovalCoroutine = suspend (CoroutineScope) -> Any?

/** The folder-open callback of ImapIdleConnection.idle (c0.m_2 via MailIdleWatcher). */
typealias AccountValidator = runtime.MailCallback

/** Reads the stored notification history JSON (MailUtils.kt parseSyncState). */
object NotificationHistoryParser {
    @JvmStatic
    fun parse(json: String?): NotificationHistory = parseSyncState(json)
}
