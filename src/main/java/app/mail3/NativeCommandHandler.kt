/*
 * Maps named native commands, each with JSON params, to Android actions and answers each with a
 * JSON object. Most commands start an activity or a system service and return {"ok": true} at
 * once. Failed checks are thrown as exceptions out of invoke, with Japanese messages for the
 * caller. Picker-style commands share the single pendingResult deferred: invoke installs it,
 * launches the picker, suspends until it is completed and clears it afterwards, so only one can be
 * outstanding. The cached PDF, the sound account and the pending download are MutableState shared
 * with the owner of this handler.
 */
package app.mail3

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import jp.ellatro.mail.lite.MainActivity
import jp.ellatro.mail.lite.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

class NativeCommandHandler(
    private val viewModel: MailViewModel,
    private val context: Context,
    private val uploaders: Array<ApiHandler?>,
    private val intentLauncher: ActivityResultLauncher<Intent>,
    private val downloadLauncher: ActivityResultLauncher<String>,
    private val cachedPdf: MutableState<Pair<File, String>?>,
    private val pendingResult: MutableState<CompletableDeferred<JSONObject>?>,
    private val soundAccountId: MutableState<String?>,
    private val pendingDownload: MutableState<OutgoingAttachment?>,
) {
    /**
     * Dispatches on the exact command string. Commands not matched by the direct branches fall
     * into the last branch, which throws for anything it does not know.
     */
    suspend fun invoke(command: String, params: JSONObject): JSONObject = when (command) {
        "native.battery" -> {
            // FLAG_ACTIVITY_NEW_TASK is added to every startActivity here because context is not
            // guaranteed to be an Activity.
            context.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${context.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            JSONObject().put("ok", true)
        }
        "native.update" -> {
            // The fetch runs on the IO dispatcher. A null result means no update, and the thrown
            // message says the current version is the latest.
            val info = withContext(Dispatchers.IO) { MailUtils.fetchUpdateInfo() }
                ?: throw IllegalArgumentException("現在のバージョンが最新です")
            val market = Uri.parse(info.getString("url"))
            context.startActivity(Intent(Intent.ACTION_VIEW, market).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            JSONObject().put("ok", true)
        }
        "native.openLink" -> {
            val uri = Uri.parse(params.getString("url"))
            // require rejects every other scheme, and a null scheme, with IllegalArgumentException
            // before any activity starts.
            require(uri.scheme in listOf("https", "http", "mailto", "tel"))
            // tel links open the dialer with the number filled in rather than placing a call.
            val action = if (uri.scheme == "tel") Intent.ACTION_DIAL else Intent.ACTION_VIEW
            context.startActivity(Intent(action, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            JSONObject().put("ok", true)
        }
        "native.homeIcon" -> {
            val result = JSONObject().put("ok", true)
            // The offered flag is written before the request, so it is recorded even when pinning
            // fails or is unsupported.
            context.getSharedPreferences("home_icon", Context.MODE_PRIVATE)
                .edit().putBoolean("offered", true).apply()
            val status = try {
                val mgr = context.getSystemService(ShortcutManager::class.java)
                if (mgr == null || !mgr.isRequestPinShortcutSupported) {
                    RequestStatus.UNSUPPORTED
                } else if (mgr.pinnedShortcuts.any { it.id == "ellatro-mail-home" && it.isEnabled }) {
                    RequestStatus.ALREADY_PINNED
                } else {
                    val target = ComponentName(context, MainActivity::class.java)
                    val info = ShortcutInfo.Builder(context, "ellatro-mail-home")
                        .setShortLabel("Letterbox")
                        .setLongLabel("Letterbox Lite")
                        .setActivity(target)
                        .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                        .setIntent(Intent.makeMainActivity(target))
                        .build()
                    // A false return from the request is reported like an unsupported launcher.
                    if (mgr.requestPinShortcut(info, null)) {
                        RequestStatus.REQUESTED
                    } else RequestStatus.UNSUPPORTED
                }
            } catch (e: RuntimeException) {
                RequestStatus.FAILED
            }
            // Every status maps to a message. UNSUPPORTED and FAILED share the manual instructions
            // for placing the icon from the app list.
            result.put(
                "message",
                when (status) {
                    RequestStatus.REQUESTED ->
                        "ホーム画面の確認で「追加」を押してください"
                    RequestStatus.ALREADY_PINNED ->
                        "追加したアイコンがあります。ホーム画面をご確認ください"
                    RequestStatus.UNSUPPORTED, RequestStatus.FAILED ->
                        "アプリ一覧でLetterbox Liteを長押しし、ホーム画面へ配置してください"
                },
            )
        }
        "native.deviceContactSave" -> {
            // optString yields an empty string for a missing name or email, so the insert form
            // opens with that field blank.
            context.startActivity(
                Intent(Intent.ACTION_INSERT)
                    .setType(ContactsContract.Contacts.CONTENT_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.NAME, params.optString("name"))
                    .putExtra(ContactsContract.Intents.Insert.EMAIL, params.optString("email"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            JSONObject().put("ok", true)
        }
        "native.feedback" -> {
            (context as? Activity)?.window?.decorView?.run {
                playSoundEffect(SoundEffectConstants.CLICK)
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            }
            JSONObject().put("ok", true)
        }
        "native.testSound" -> {
            // getRingtone can return null, for example when no default notification sound exists,
            // and then nothing plays.
            RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
            JSONObject().put("ok", true)
        }
        "native.passkey" -> {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://cloud-service.example/account.php"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            JSONObject().put("ok", true)
        }
        "native.register", "native.login" -> {
            val register = command == "native.register"
            val secureRandom = SecureRandom()
            // The 32 random bytes give a 43-character base64url verifier with no padding.
            val verifierBits = ByteArray(32).also(secureRandom::nextBytes)
            val verifier = Base64.getUrlEncoder().withoutPadding().encodeToString(verifierBits)
            // Each byte is formatted as two hex digits, so a negative byte such as -1 becomes "ff"
            // and the state is always 48 characters.
            val oauthState = ByteArray(24).also(secureRandom::nextBytes).joinToString("") { "%02x".format(it) }
            // The verifier and state are saved encrypted under one key with a timestamp, and a
            // later login or register overwrites them.
            viewModel.accountStore.store.saveEncrypted(
                "cloud-pending",
                JSONObject()
                    .put("verifier", verifier).put("state", oauthState).put("at", System.currentTimeMillis())
                    .toString(),
            )
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://cloud-service.example/connect.php").buildUpon().apply {
                        // The challenge is the unpadded base64url SHA-256 of the verifier's bytes,
                        // the S256 PKCE form, so only the challenge leaves the device.
                        appendQueryParameter(
                            "challenge",
                            Base64.getUrlEncoder().withoutPadding()
                                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray())),
                        )
                        appendQueryParameter("state", oauthState)
                        if (register) appendQueryParameter("mode", "register")
                    }.build(),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            JSONObject().put("ok", true)
        }
        "native.exit" -> {
            // finish runs 300 ms later on the main looper, so this ok reply is returned before the
            // activity closes.
            Handler(Looper.getMainLooper()).postDelayed({ (context as Activity).finish() }, 300)
            JSONObject().put("ok", true)
        }
        "native.previewPdf" -> {
            // uploaders[0] must be non-null and parseAttachments must yield at least one
            // attachment. Only the first one is previewed.
            val uploader = uploaders[0]!!
            val att = uploader.parseAttachments(params).first()
            val uploads = params.optJSONArray("_uploads") ?: JSONArray()
            // The listed upload handles are removed before the PDF check, so they are released
            // even when validation fails.
            for (i in 0 until uploads.length())
                uploader.uploads.remove(uploads.getJSONObject(i).getString("handle"))
            // The name must end in .pdf, in any case, and the first five bytes must read "%PDF-".
            // Data shorter than five bytes fails.
            require(
                att.name.endsWith(".pdf", ignoreCase = true) &&
                    String(att.data.take(5).toByteArray(), Charsets.UTF_8) == "%PDF-"
            ) { "PDFファイルをご確認ください" }
            @Suppress("UNCHECKED_CAST")
            val pdf = withContext(Dispatchers.IO, androidx.lifecycle.BackgroundTaskLambda(context, PdfPreviewFile(att.name, att.data), null, 9) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?) as File
            // The previously cached file is deleted before the new pair replaces it, so at most
            // one preview file stays on disk.
            cachedPdf.value?.first?.delete()
            cachedPdf.value = Pair(pdf, att.name)
            JSONObject().put("ok", true)
        }
        else -> {
            // Commands answered by an activity result wait on one shared pending result.
            check(pendingResult.value == null) { "前の選択操作を完了してください" }
            val deferred = CompletableDeferred<JSONObject>()
            pendingResult.value = deferred
            try {
                when (command) {
                    "native.deviceContact" ->
                        intentLauncher.launch(Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI))
                    "native.sound" -> {
                        // first throws NoSuchElementException when no account has the given id,
                        // and the finally block then clears pendingResult.
                        val account = viewModel.repository.accounts.value
                            .first { it.accountId == params.getString("account") }
                        // The account id is stored before launching so the result handler knows
                        // which account the chosen sound belongs to.
                        soundAccountId.value = account.accountId
                        intentLauncher.launch(
                            Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true)
                                .putExtra(
                                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                                    account.soundUri.takeIf { it.isNotBlank() }?.let(Uri::parse),
                                )
                        )
                    }
                    "native.download" -> {
                        // The attachment is kept in pendingDownload, and its name is passed to
                        // downloadLauncher as the launch input.
                        pendingDownload.value = uploaders[0]!!.parseAttachments(params).first()
                        downloadLauncher.launch(pendingDownload.value!!.name)
                    }
                    else -> throw IllegalStateException("操作を確認してください")
                }
                // Suspends until the shared deferred is completed through pendingResult. Its
                // JSONObject becomes this command's reply.
                deferred.await()
            } finally {
                // Clearing in finally also runs for unknown commands, launch errors and
                // cancellation, so a failed call never blocks later pickers.
                pendingResult.value = null
            }
        }
    }
}
