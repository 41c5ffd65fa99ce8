package app.mail3

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.webkit.ValueCallback

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner

import jakarta.mail.internet.AddressException
import jakarta.mail.internet.InternetAddress

import java.io.File
import java.net.IDN
import java.net.URI
import java.text.Normalizer
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

import org.eclipse.angus.mail.iap.CommandFailedException
import org.eclipse.angus.mail.iap.ProtocolException
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup

private const val RECIPIENT_HISTORY_KEY = "recipient-history-v1"

private const val RECIPIENT_HISTORY_LIMIT = 500

/** Builds a log tag like `[STARTUP/step/ExceptionType/DETAIL]` for a startup failure. */
fun startupFailureTag(e: Exception): String {
    // Anything other than UnitValue gets the step WORKSPACE. For a UnitValue its cause is
    // described rather than the wrapper.
    val step = (e as? UnitValue)?.step ?: "WORKSPACE"
    val failure: Throwable = if (e is UnitValue) e.cause ?: e else e
    // Non-identifier characters are stripped and the name is capped at 64. An anonymous class has
    // an empty simple name, which becomes "Exception".
    val type = Regex("[^A-Za-z0-9_]").replace(failure.javaClass.simpleName, "").take(64).ifEmpty { "Exception" }
    // Locale.ROOT keeps lowercasing independent of the device locale.
    val message = (failure.message ?: "").lowercase(Locale.ROOT)
    // The first matching case wins, so "no such column" is tested before "no such table". Example:
    // UnitValue("DB", SQLiteException("no such table: m")) gives
    // "[STARTUP/DB/SQLiteException/SCHEMA_TABLE]". With no match the detail part is left out.
    val detail = when {
        message.contains("\u4e00\u89a7\u60c5\u5831\u306e\u5fa9\u5143\u7d50\u679c\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f") -> "SUMMARY_VERIFY"
        message.contains("\u4fdd\u5b58\u30c7\u30fc\u30bf\u306e\u9000\u907f\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f") -> "BACKUP_VERIFY"
        message.contains("no such column") || message.contains("has no column named") -> "SCHEMA_COLUMN"
        message.contains("no such table") -> "SCHEMA_TABLE"
        message.contains("row too big") || message.contains("cursorwindow") -> "ROW_SIZE"
        message.contains("malformed") || message.contains("not a database") -> "DATABASE_FORMAT"
        message.contains("database is locked") -> "DATABASE_BUSY"
        message.contains("disk is full") || message.contains("disk full") -> "STORAGE_FULL"
        else -> null
    }
    return "[STARTUP/$step/$type${detail?.let { "/$it" } ?: ""}]"
}

/** Drops folders the server reports as nonexistent; other failures keep the folder. */
fun keepReachableFolders(folders: ArrayList<String>, uidValidity: (String) -> Long): ArrayList<String> {
    val result = ArrayList<String>()
    for (folder in folders) {
        var keep = true
        try {
            val validity = uidValidity(folder)
            // UIDVALIDITY must lie in 1..2^32-1. An out-of-range value is thrown and caught below,
            // and since it is not a missing-mailbox error the folder is kept.
            if (1L > validity || validity >= 4294967296L) {
                throw IllegalStateException("\u691c\u7d22\u5148\u306e\u8b58\u5225\u60c5\u5831\u3092\u78ba\u8a8d\u3067\u304d\u307e\u305b\u3093")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A cancellation wrapped in another exception is still rethrown, so cancelling never
            // drops folders.
            causeChain(e).filterIsInstance<CancellationException>().firstOrNull()?.let { throw it }
            // Only a confirmed nonexistent mailbox drops the folder. Any other failure keeps it,
            // so a transient error does not shrink the search set.
            keep = !isMissingMailbox(e)
        }
        if (keep) {
            result.add(folder)
        }
    }
    return result
}

fun normalizePageSize(value: Int): Int = value.takeIf { it in listOf(50, 100, 200) } ?: 50

/**
 * NaN and infinities fail the abs check and give 0.5. Finite values are clamped, so 0.95 becomes
 * 0.8.
 */
fun normalizeRatio(value: Float): Float = value.takeIf { abs(it) <= Float.MAX_VALUE }?.coerceIn(0.3f, 0.8f) ?: 0.5f

fun parseSearchDate(value: String): LocalDate? {
    val text = value.takeUnless { it.isBlank() } ?: return null
    // [0-9] is used rather than \d so that only ASCII digits pass.
    if (!Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}").matches(text)) {
        throw IllegalArgumentException("\u691c\u7d22\u671f\u9593\u306e\u65e5\u4ed8\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    val date = LocalDate.parse(text)
    if (date.toString() != text) {
        throw IllegalArgumentException("\u691c\u7d22\u671f\u9593\u306e\u65e5\u4ed8\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    return date
}

/** Server folders to search, leaving out junk and trash folders and their children. */
fun foldersToSearch(folders: List<String>, delimiter: Char, junk: String, trash: String): ArrayList<String> {
    val excludedNames = setOf(
        "junk", "spam", "junk email", "trash", "deleted items",
        "\u8ff7\u60d1\u30e1\u30fc\u30eb", "\u30b4\u30df\u7bb1",
    )
    // Names are matched on the last path segment, ignoring case. The configured junk and trash
    // folders are always added, and blank entries are dropped so an unset role excludes nothing.
    val excluded = (folders.filter { it.substringAfterLast(delimiter).lowercase(Locale.ROOT) in excludedNames } + listOf(junk, trash))
        .filter { !it.isBlank() }
    // Local folders are never searched, and children of an excluded folder are excluded too.
    // Duplicates are removed, keeping first order.
    return folders.distinct().filterTo(ArrayList()) { folder ->
        !folder.startsWith("local:") && excluded.none { isSameOrChildFolder(delimiter, it, folder) }
    }
}

@Composable
fun FilePreviewDialog(file: File, name: String, onClose: () -> Unit) {
    // State is keyed by file, so another file starts again at page 0 in the loading state.
    val page = remember(file) { mutableIntStateOf(0) }
    val pageCount = remember(file) { mutableIntStateOf(0) }
    val bitmap = remember(file) { mutableStateOf<Bitmap?>(null) }
    val error = remember(file) { mutableStateOf<String?>(null) }
    val loading = remember(file) { mutableStateOf(true) }
    // Changing the page restarts the effect, cancelling a render in progress.
    LaunchedEffect(file, page.intValue) {
        renderPreviewPage(loading, error, bitmap, file, page, pageCount)
    }
    DisposableEffect(file) {
        onDispose { closePreviewRenderer(file) }
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        FilePreviewContent(name, onClose, loading, error, bitmap, page, pageCount)
    }
}

@Composable
fun MailScreen(vm: MailViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val chooserCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val pendingDocument = remember { mutableStateOf<CompletableDeferred<Uri?>?>(null) }
    val pendingImport = remember { mutableStateOf<String?>(null) }
    val pendingExport = remember { mutableStateOf<File?>(null) }
    val preview = remember { mutableStateOf<Pair<File, String>?>(null) }
    // The WebView callback gets exactly one value and is cleared, so a later result cannot reach a
    // stale chooser. A cancelled pick delivers an empty array.
    val fileChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        chooserCallback.value?.onReceiveValue(uris.toTypedArray())
        chooserCallback.value = null
    }
    val documentLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        scope.launch { completeDocumentRequest(context, pendingExport, pendingDocument, result) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        scope.launch { importDocument(context, vm, pendingDocument, pendingImport, uri) }
    }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // One-slot holder through which handleBridgeAction and syncBridgeState reach the bridge. It is
    // filled before the host is built.
    val bridges = remember { arrayOfNulls<MailBridge>(1) }
    val fileChooser = remember { WebFileChooser(fileChooserLauncher, chooserCallback, context) }
    val webHost = remember {
        val bridge = MailBridge(context, vm) { action, args ->
            handleBridgeAction(
                vm, context, bridges, importLauncher, documentLauncher,
                preview, pendingDocument, pendingImport, pendingExport, action, args,
            )
        }
        bridges[0] = bridge
        MailWebHost(context, bridge::request, { url: String -> openExternalLink(context, url) }, fileChooser)
    }
    val settings by vm.settingsStore.settings.collectAsState()
    LaunchedEffect(settings.language, vm.confirmDialogVisible.value) {
        syncBridgeState(vm, bridges, webHost)
    }
    LaunchedEffect(webHost) {
        webHost.forwardEvents(vm)
    }
    LaunchedEffect(vm) {
        vm.onScreenStarted(context)
    }
    LaunchedEffect(Unit) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. The result is ignored.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    LaunchedEffect(lifecycle) {
        observeForeground(lifecycle, context)
    }
    DisposableEffect(webHost) {
        onDispose { webHost.release(chooserCallback, pendingDocument) }
    }
    if (vm.confirmDialogVisible.value) {
        AlertDialog(
            onDismissRequest = { vm.dismissConfirmDialog() },
            confirmButton = { ConfirmDialogConfirmButton(vm) },
            dismissButton = { ConfirmDialogDismissButton(vm) },
            title = { ConfirmDialogTitle() },
            text = { ConfirmDialogText() },
        )
    }
    if (!vm.errorMessage.value.isBlank()) {
        AlertDialog(
            onDismissRequest = { vm.clearError() },
            confirmButton = { ErrorDialogConfirmButton(vm) },
            title = { ErrorDialogTitle() },
            text = { ErrorDialogText(vm) },
        )
    }
    // The empty dismiss handler keeps this dialog open until its button is used.
    vm.blockingMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { },
            confirmButton = { BlockingDialogConfirmButton(vm, scope, webHost) },
            title = { BlockingDialogTitle() },
            text = { Text(message) },
        )
    }
    preview.value?.let { (file, name) ->
        FilePreviewDialog(file, name, onClose = { preview.value = null })
    }
    BackHandler(enabled = false) { webHost.goBack() }
    AndroidView(
        factory = { webHost.createView(it) },
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background, RectangleShape)
            .windowInsetsPadding(WindowInsets.systemBars)
            .imePadding(),
    )
}

/**
 * Weighs the collected security reasons into a `scoring` object on [result]. Mail from a partner
 * domain gets credit, and invitation-like reasons may be turned into advisory notes.
 */
fun applyScoring(
    result: JSONObject,
    reasons: LinkedHashMap<String, JSONObject>,
    partnerDomain: Boolean,
    subject: String,
    body: String,
    credits: JSONObject?,
) {
    val text = TextNormalizer.normalize(subject + "\n" + body)
    val businessContext = containsPattern(
        text,
        "\u884c\u4e8b|\u51fa\u6b20|\u4f1a\u8b70|\u4f8b\u4f1a|\u52c9\u5f37\u4f1a|\u30bb\u30df\u30ca\u30fc|\u30a4\u30d9\u30f3\u30c8|\u4ea4\u6d41\u4f1a|\u7814\u4fee|\u8b1b\u6f14|\u4e8b\u696d.{0,16}(?:\u6848\u5185|\u7d39\u4ecb|\u304a\u52e7\u3081)|teams|zoom|meeting",
    )
    // At most 500 sentences are checked. Sentences matching the negation list (for instance "do
    // not" or "never share") are removed first, so a warning not to send a password makes neither
    // qrRequest nor risky true.
    val sentences = Regex("[\u3002\\r\\n!?\uff01\uff1f]+").split(text).take(500).filter {
        !containsPattern(
            it,
            "\u3057\u306a\u3044\u3067|\u8fd4\u4fe1\u3057\u306a\u3044|\u9001\u4ed8\u3057\u306a\u3044|\u9001\u4fe1\u3057\u306a\u3044|\u9001\u3089\u306a\u3044|\u767b\u9332\u3057\u306a\u3044|\u8ffd\u52a0\u3057\u306a\u3044|\u53c2\u52a0\u3057\u306a\u3044|\u767b\u9332.{0,4}\u4e0d\u8981|\u8981\u6c42\u3057\u307e\u305b\u3093|\u6c42\u3081\u307e\u305b\u3093|(?:\u6c42\u3081\u308b|\u304a\u9858\u3044\u3059\u308b|\u4f9d\u983c\u3059\u308b|\u8981\u6c42\u3059\u308b)\u3053\u3068\u306f\u3042\u308a\u307e\u305b\u3093|do not|never share",
        )
    }
    val qrRequest = sentences.any {
        containsPattern(
            it,
            "qr.{0,24}(?:\u8fd4\u4fe1|\u9001\u4ed8|\u9001\u4fe1|\u63d0\u51fa)|(?:\u8fd4\u4fe1|\u9001\u4ed8|\u9001\u4fe1|\u63d0\u51fa).{0,24}qr",
        )
    }
    // Grouping is (credential term && action term) || payment request, all within one sentence.
    val risky = sentences.any {
        containsPattern(
            it,
            "\u30d1\u30b9\u30ef\u30fc\u30c9|\u8a8d\u8a3c\u30b3\u30fc\u30c9|\u6697\u8a3c\u756a\u53f7|\u30ef\u30f3\u30bf\u30a4\u30e0|\u30ab\u30fc\u30c9\u756a\u53f7|\u53e3\u5ea7\u60c5\u5831|\u672c\u4eba\u78ba\u8a8d\u66f8\u985e|password|verification code",
        ) && containsPattern(
            it,
            "\u5165\u529b|\u8fd4\u4fe1|\u9001\u4fe1|\u9001\u4ed8|\u6559\u3048|\u63d0\u51fa|\u77e5\u3089\u305b|\u56de\u7b54|input|reply|send",
        ) || containsPattern(
            it,
            "(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u7d0d\u4ed8|\u5165\u91d1|\u6c7a\u6e08|\u8cfc\u5165).{0,30}(?:\u304f\u3060\u3055\u3044|\u4e0b\u3055\u3044|\u9858\u3044|\u5fc5\u8981|\u81f3\u6025)|(?:\u672c\u65e5\u4e2d|\u81f3\u6025|\u4eca\u3059\u3050).{0,30}(?:\u632f\u308a?\u8fbc|\u9001\u91d1|\u652f\u6255|\u8cfc\u5165)",
        )
    }
    val totals = LinkedHashMap<String, Int>()
    val invitationCodes = ArrayList<String>()
    var strongEvidence = false
    for ((code, reason) in reasons) {
        // Marketing reasons never contribute to the score.
        if (reason.optString("category") == "marketing") continue
        // && binds tighter than ||, so each line is one alternative. qr-request counts as an
        // invitation only with business context. A sentence asking for QR submission, or a risky
        // one, keeps chat and qr-request as strong evidence.
        val invitation = code == "chat" && !qrRequest && !risky ||
            code == "qr-request" && businessContext && !qrRequest && !risky ||
            code == "link-mismatch" && reason.optBoolean("advisory")
        // Advisory is tested before invitation, so an advisory link-mismatch weighs as reference
        // (10) but is still listed in invitationCodes.
        val (group, weight) = if (reason.optBoolean("advisory")) {
            "reference" to 10
        } else if (invitation) {
            "invitation" to 30
        } else {
            strongEvidence = true
            code to 80
        }
        // A group keeps only its highest weight, so three advisory reasons still add 10 once.
        // Every strong code is its own group at 80, and raw is capped at 100 below.
        totals[group] = max(totals[group] ?: 0, weight)
        if (invitation) {
            invitationCodes.add(code)
        }
    }
    val raw = min(100, totals.values.sum())
    // Credit applies only to partner domains without strong evidence. Stored credits are clamped
    // to domain 0..20 and context 0..10, defaulting to 20 and 10 when the object or key is absent.
    val credit = if (partnerDomain && !strongEvidence && raw > 0) {
        val domainCredit = credits?.optInt("domainCredit", 20)?.coerceIn(0, 20) ?: 20
        val contextCredit = if (businessContext) credits?.optInt("contextCredit", 10)?.coerceIn(0, 10) ?: 10 else 0
        domainCredit + contextCredit
    } else {
        0
    }
    // Score floor: any strong code keeps the score at 80 or more, and any nonzero raw stays at
    // least 1 after credit. Example: a chat invitation (30) plus an advisory (10) gives raw 40. A
    // partner domain with business context takes off 20 + 10, so the score is 10. With raw 30 and
    // the same credit, the score is max(1, 0) = 1.
    val score = max(if (strongEvidence) 80 else if (raw > 0) 1 else 0, raw - credit)
    // The threshold is clamped to 0..20, default 20. When this is true, the invitation reasons in
    // reasons are edited in place and marked advisory, while score keeps its computed value.
    val adjusted = partnerDomain && !strongEvidence &&
        score <= (credits?.optInt("advisoryThreshold", 20)?.coerceIn(0, 20) ?: 20) &&
        invitationCodes.isNotEmpty()
    if (adjusted) {
        for (code in invitationCodes) {
            val reason = reasons[code] ?: continue
            reason.put("advisory", true).put(
                "text",
                reason.getString("text") +
                    " \u767b\u9332\u6e08\u307f\u306e\u53d6\u5f15\u5148\u30c9\u30e1\u30a4\u30f3\u304b\u3089\u306e\u6848\u5185\u306e\u305f\u3081\u53c2\u8003\u60c5\u5831\u3068\u3057\u3066\u8868\u793a\u3057\u3066\u3044\u307e\u3059\u3002\u9001\u4fe1\u8005\u672c\u4eba\u3084\u53c2\u52a0\u5148\u306e\u5b89\u5168\u6027\u3092\u4fdd\u8a3c\u3059\u308b\u3082\u306e\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002",
            )
        }
    }
    result.put(
        "scoring",
        JSONObject().put("version", 1).put("raw", raw).put("credit", credit).put("score", score)
            .put("partnerDomain", partnerDomain).put("businessContext", businessContext)
            .put("strongEvidence", strongEvidence).put("adjusted", adjusted),
    )
}

fun containsPattern(input: String, pattern: String): Boolean =
    Regex(pattern, RegexOption.IGNORE_CASE).containsMatchIn(input)

/** Account-scoped key of the thread root: the first referenced message id, else the message's own id. */
fun threadKey(mail: MailMessage): String {
    // Blank references split into one empty token, which is skipped, so the message's own id is
    // used.
    val reference = mail.references.trim().split(Regex("\\s+")).firstOrNull { it.startsWith('<') }
    // The account prefix keeps identical ids in two accounts in separate threads. Example:
    // references "<a@x> <b@x>" in account "acc1" give "acc1/<a@x>".
    return mail.accountId + "/" + (reference ?: mail.messageId.ifBlank { mail.id })
}

fun parseSyncState(json: String?): SyncState {
    // null means no state was saved. Malformed JSON throws JSONException.
    if (json == null) {
        return SyncState(emptyMap(), emptySet(), emptyList())
    }
    val root = JSONObject(json)
    val cursors = root.optJSONObject("cursors") ?: JSONObject()
    val seen = root.optJSONArray("seen") ?: JSONArray()
    val pending = root.optJSONArray("pending") ?: JSONArray()
    val cursorMap = cursors.keys().asSequence().associateWith {
        val cursor = cursors.getJSONObject(it)
        FolderCursor(cursor.getLong("validity"), cursor.getLong("uid"))
    }
    val seenIds = (0 until seen.length()).map { seen.getString(it) }.toSet()
    val pendingMessages = (0 until pending.length()).map {
        val item = pending.getJSONObject(it)
        // unread is stored as 1 for true; any other int reads as false.
        pendingMessage(
            item.getString("id"),
            item.getString("account"),
            item.getString("folder"),
            item.getLong("stamp"),
            item.getInt("unread") == 1,
            item.getString("data"),
            false,
        )
    }
    return SyncState(cursorMap, seenIds, pendingMessages)
}

fun emailAddressError(value: String): String? {
    // Input is normalized first, so a full-width at sign counts as '@'. Only the first failing
    // check is reported.
    val text = normalizeAddressInput(value)
    if (text.isEmpty()) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.any {
            it.isWhitespace() || Character.isSpaceChar(it) || Character.isISOControl(it) ||
                Character.getType(it) == Character.FORMAT.toInt()
        }
    ) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u7a7a\u767d\u30fb\u6539\u884c\u30fb\u898b\u3048\u306a\u3044\u6587\u5b57\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\u5165\u529b\u3057\u76f4\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.count { it == '@' } != 1) {
        return "\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u300c@\u300d\u30921\u3064\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    if (text.substringBefore('@').isEmpty() || text.substringAfter('@').isEmpty()) {
        return "\u300c@\u300d\u306e\u524d\u5f8c\u306b\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    return null
}

/** History entries for every parsable address in the three recipient fields; unparsable fields are skipped. */
fun recipientHistoryEntries(account: String, to: String, cc: String, bcc: String, usedAt: Long): ArrayList<JSONObject> {
    val entries = ArrayList<JSONObject>()
    for (field in listOf(to, cc, bcc)) {
        entries.addAll(
            runCatching {
                parseAddresses(field, "\u5b9b\u5148").map { address ->
                    JSONObject().put("account", account).put("email", address.address)
                        .put("name", address.personal ?: "").put("used", usedAt / 1000)
                }
            }.getOrDefault(emptyList()),
        )
    }
    return entries
}

fun inboxFolder(account: MailAccount): String? {
    if (account.protocol != MailProtocol.IMAP || !account.folderListLoaded) {
        return null
    }
    // The inbox is matched ignoring case; otherwise the first listed folder is used, or null when
    // the list is empty.
    return folderNames(account).firstOrNull { it.equals(folderFor(account, FolderRole.INBOX), ignoreCase = true) }
        ?: folderNames(account).firstOrNull()
}

fun isSignatureAttachment(name: String, mime: String): Boolean {
    val types = setOf("application/pkcs7-signature", "application/x-pkcs7-signature")
    // Parameters are cut first, so "application/pkcs7-signature; name=smime.p7s" matches. A .p7s
    // name matches whatever the type.
    return mime.substringBefore(';').trim().lowercase(Locale.ROOT) in types ||
        name.trim().endsWith(".p7s", ignoreCase = true)
}

fun isDraftModified(d: Draft, signature: String = ""): Boolean =
    !d.to.isBlank() || !d.subject.isBlank() || d.attachments.isNotEmpty() ||
        d.cc.trim() != "".trim() ||
        d.bcc.trim() != "".trim() ||
        d.body.trim() != signature.trim()

/** Carries locally known state of [previous] over to a freshly fetched [current] copy of the same message. */
fun mergeWithPrevious(current: MailMessage, previous: MailMessage?, protocol: MailProtocol): MailMessage {
    if (previous == null) {
        return current
    }
    // A message already in a local folder keeps that folder and its seen state.
    val previousLocal = previous.folder.startsWith("local:")
    return current.copy(
        folder = if (!previousLocal) current.folder else previous.folder,
        seen = if (protocol != MailProtocol.POP3 && !previousLocal) current.seen else previous.seen,
        preview = previous.preview,
        previewLoaded = previous.previewLoaded,
        inReplyTo = previous.inReplyTo,
        hasAttachments = current.hasAttachments || previous.hasAttachments,
        attachments = current.attachments.ifEmpty { previous.attachments },
        size = previous.size,
        contentType = previous.contentType,
        rawHeaders = previous.rawHeaders,
        answered = current.answered || previous.answered,
        htmlBody = previous.htmlBody,
        htmlLoaded = previous.htmlLoaded,
        inlineImages = previous.inlineImages,
        securityJson = previous.securityJson,
        securityCheckedAt = previous.securityCheckedAt,
        securityKey = previous.securityKey,
        securityTrusted = previous.securityTrusted,
        category = previous.category,
        flags = if (protocol != MailProtocol.POP3 && !previousLocal && current.flagsUpdatedAt >= previous.flagsUpdatedAt) {
            current.flags
        } else {
            previous.flags
        },
        flagsUpdatedAt = previous.flagsUpdatedAt,
        note = if (current.noteEdited) current.note else previous.note,
        noteEdited = current.noteEdited || previous.noteEdited,
    )
}

/** Merges [previous] reasons into [result], keeping the more severe or non-advisory reason per code. */
fun mergeSecurityReasons(result: JSONObject, previous: JSONObject) {
    val merged = LinkedHashMap<String, JSONObject>()
    val order = listOf("spoof", "relationship", "chat", "marketing")
    // previous is read before result, so on a tie the earlier reason stays. A later reason
    // replaces it only when its category ranks earlier in order, or ranks equal and it is
    // non-advisory while the held one is advisory.
    for (source in listOf(previous, result)) {
        val reasons = source.getJSONArray("reasons")
        for (i in 0 until reasons.length()) {
            val reason = reasons.getJSONObject(i)
            // A reason without a code gets a key like "false-3" (from previous) or "true-3" (from
            // result), so code-less reasons from the two sources are kept side by side.
            val code = reason.optString("code", "${source === result}-$i")
            val existing = merged[code]
            if (existing == null ||
                order.indexOf(reason.getString("category")) < order.indexOf(existing.getString("category")) ||
                order.indexOf(reason.getString("category")) == order.indexOf(existing.getString("category")) &&
                !reason.optBoolean("advisory") && existing.optBoolean("advisory")
            ) {
                merged[code] = reason
            }
        }
    }
    val category = order.firstOrNull { name -> merged.values.any { it.getString("category") == name } }
    val relevant = merged.values.filter { it.getString("category") != "marketing" }
    result.put("category", category ?: JSONObject.NULL)
        .put("reasons", JSONArray(merged.values))
        .put("advisory", relevant.isNotEmpty() && relevant.all { it.optBoolean("advisory") })
}

/** True when the server answered that the mailbox does not exist. */
fun isMissingMailbox(e: Exception): Boolean {
    // A cancellation anywhere in the chain never counts as a missing mailbox, so callers rethrow
    // it instead of dropping a folder.
    if (causeChain(e).any { it is CancellationException }) {
        return false
    }
    return causeChain(e).filterIsInstance<ProtocolException>().any { error ->
        val response = error.response
        // Only NO responses and CommandFailedException are examined; other protocol errors give
        // false.
        if (response != null && response.isNO || error is CommandFailedException) {
            val text = (error.response?.rest ?: error.message ?: "").trim()
            // A bracketed response code decides on its own: "[NONEXISTENT] Unknown Mailbox" gives
            // true, "[TRYCREATE] ..." gives false. The text match below is used only when no code
            // is present.
            val code = Regex("^\\[([A-Z-]+)(?:[ \\]])", RegexOption.IGNORE_CASE).find(text)
                ?.groupValues?.get(1)?.uppercase(Locale.ROOT)
            if (code != null) {
                code == "NONEXISTENT"
            } else {
                Regex(
                    "\\bmailbox (?:does not exist|doesn't exist|not found)\\b|\\bno such mailbox\\b",
                    RegexOption.IGNORE_CASE,
                ).containsMatchIn(text)
            }
        } else {
            false
        }
    }
}

/** Turns full-width ASCII into half-width and trims spaces and invisible characters. */
fun normalizeAddressInput(value: String): String =
    value.map { if (it in '\uff01'..'\uff5e') it - 65248 else it }
        .joinToString("")
        .trim { it.isWhitespace() || Character.isSpaceChar(it) || it == '\u200b' || it == '\ufeff' }

fun parseAddresses(raw: String, label: String): Array<InternetAddress> {
    val text = normalizeAddressInput(raw)
    // CR, LF and other controls are refused before parsing, so they cannot reach a header.
    if (text.any { Character.isISOControl(it) }) {
        throw IllegalArgumentException(
            label + "\u306e\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306b\u6539\u884c\u30fb\u5236\u5fa1\u6587\u5b57\u304c\u542b\u307e\u308c\u3066\u3044\u307e\u3059\u3002\u5165\u529b\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044",
        )
    }
    try {
        // Strict parsing. Empty input yields an empty array, which buildRecipients treats as no
        // To.
        val addresses = InternetAddress.parse(text, true)
        for (address in addresses) {
            if (address.isGroup) {
                throw IllegalArgumentException(
                    label + "\u306f\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u30ab\u30f3\u30de\u3067\u533a\u5207\u3063\u3066\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044",
                )
            }
            address.validate()
        }
        return addresses
    } catch (e: AddressException) {
        throw IllegalArgumentException(
            label + "\u306e\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306e\u5f62\u5f0f\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002\u8907\u6570\u306e\u5834\u5408\u306f\u534a\u89d2\u30ab\u30f3\u30de\u3067\u533a\u5207\u3063\u3066\u304f\u3060\u3055\u3044",
        )
    }
}

fun buildRecipients(account: MailAccount, d: Draft): OutgoingRecipients {
    // Parsed only to validate the sender address; a failure aborts building the recipients.
    parseAddresses(account.address, "\u5dee\u51fa\u4eba")
    val to = parseAddresses(d.to, "\u5b9b\u5148\uff08To\uff09")
    if (to.isEmpty()) {
        throw IllegalArgumentException("\u5b9b\u5148\uff08To\uff09\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044")
    }
    // Account-wide auto Cc and Bcc addresses are appended, and duplicates are not removed.
    val cc = parseAddresses(d.cc, "Cc") +
        parseAddresses(account.autoCc, "\u81ea\u52d5Cc\uff08\u5171\u901a\u8a2d\u5b9a\uff09")
    val bcc = parseAddresses(d.bcc, "Bcc") +
        parseAddresses(account.autoBcc, "\u81ea\u52d5Bcc\uff08\u5171\u901a\u8a2d\u5b9a\uff09")
    return OutgoingRecipients(to, cc, bcc)
}

/** Stored recipient history of existing accounts plus recipients of sent mail, newest first and deduplicated. */
fun recipientHistory(repo: MailRepository): JSONArray {
    val accounts = repo.accounts.value.associateBy { it.id }
    // An unreadable stored value counts as empty history.
    val stored = runCatching { JSONArray(repo.settings.getString(RECIPIENT_HISTORY_KEY) ?: "[]") }
        .getOrElse { JSONArray() }
    val history = (0 until stored.length()).map { stored.getJSONObject(it) }
        .filter { accounts.containsKey(it.optString("account")) }
        .toMutableList()
    for (message in repo.messages.value) {
        val account = accounts[message.accountId] ?: continue
        val sentFolder = account.sentFolder
        // A blank sentFolder must not match messages whose folder is blank.
        if (message.folder == sentFolder && !sentFolder.isBlank() || message.folder == "local:\u9001\u4fe1\u6e08\u307f") {
            history.addAll(recipientHistoryEntries(account.id, message.to, message.cc, message.bcc, message.date))
        }
    }
    return JSONArray(
        history.sortedByDescending { it.optLong("used") }
            .distinctBy { it.optString("account") + ":" + it.optString("email").lowercase(Locale.ROOT) }
            .take(RECIPIENT_HISTORY_LIMIT),
    )
}

/**
 * Classifies a message as marketing using the regex [rules]; returns the reason object,
 * or null when the message looks like a conversation, a transaction or an inquiry.
 */
fun marketingReason(message: JSONObject, rules: JSONObject?): JSONObject? {
    if (rules == null) {
        return null
    }
    val patterns = LinkedHashMap<String, Regex>()
    // Only string values are compiled, without flags. The getValue calls below throw
    // NoSuchElementException unless rules has discussion, disclosure, transaction and inquiry
    // patterns and a pattern for every weight key except "link". The weight keys must include
    // cold, pitch, promotion and trial.
    for (key in rules.keys().asSequence().filter { rules.opt(it) is String }) {
        patterns[key] = Regex(rules.getString(key))
    }
    // Inputs are capped: subject 1000, html 262144 and text 24000 characters.
    val subject = Normalizer.normalize(message.optString("subject").take(1000), Normalizer.Form.NFKC)
    val html = message.optString("html").take(262144)
    var text = message.optString("text").take(24000)
    var htmlLink = false
    if (!html.isBlank()) {
        val document = Jsoup.parse(html, "")
        // Quotes, signatures and non-visible parts are removed before link detection. Non-blank
        // HTML text replaces the plain part.
        document.select(
            "script,style,head,blockquote,.gmail_quote,.gmail_signature,.yahoo_quoted,.moz-cite-prefix,#divRplyFwdMsg",
        ).remove()
        htmlLink = document.select("a[href]").any {
            Regex("^https?://", RegexOption.IGNORE_CASE).containsMatchIn(it.attr("href"))
        }
        document.body().text().takeUnless { it.isBlank() }?.let { text = it.take(24000) }
    }
    // Own text only: quoted lines are skipped and everything from a signature or quote header on is cut.
    val lines = ArrayList<String>()
    for (line in text.lines()) {
        if (Regex("^\\s*(?:>|\uff1e|\\||\uff5c)").containsMatchIn(line)) {
            continue
        }
        if (Regex(
                "^\\s*(?:--\\s*$|[-_]{3,}.*(?:\u5143\u306e\u30e1\u30fc\u30eb|Original Message)|On .{0,160}wrote:)",
                RegexOption.IGNORE_CASE,
            ).containsMatchIn(line)
        ) {
            break
        }
        lines.add(line)
    }
    val body = Normalizer.normalize(lines.joinToString("\n"), Normalizer.Form.NFKC)
    val hasLink = htmlLink || Regex("https?://[^\\s<>]+", RegexOption.IGNORE_CASE).containsMatchIn(body)
    if (patterns.getValue("discussion").containsMatchIn(subject)) {
        return null
    }
    if (patterns.getValue("discussion").containsMatchIn(body.take(200))) {
        return null
    }
    val combined = Regex("\\s+").replace("$subject $body", " ")
    val score = rules.getJSONObject("score")
    val weights = score.getJSONObject("weights")
    val signals = LinkedHashMap<String, Boolean>()
    for (key in weights.keys()) {
        signals[key] = if (key == "link") hasLink else patterns.getValue(key).containsMatchIn(combined)
    }
    // Only the header block up to the first blank line is read, with CRLF or LF endings. source is
    // used when headers is absent.
    val headers = message.optString("headers", message.optString("source")).take(262144)
        .substringBefore("\r\n\r\n").substringBefore("\n\n")
    val reply = Regex("^\\s*(?:re(?:\\[[0-9]+\\])?|\u8fd4\u4fe1)\\s*[:\uff1a]", RegexOption.IGNORE_CASE).containsMatchIn(subject) ||
        Regex(
            "^(?:In-Reply-To|References):\\s*\\S",
            setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE),
        ).containsMatchIn(headers)
    val disclosure = patterns.getValue("disclosure").containsMatchIn(subject) ||
        patterns.getValue("disclosure").containsMatchIn(body.take(300))
    val coldPitch = signals.getValue("cold") && signals.getValue("pitch") && !reply
    // Not marketing when any of these holds: a transaction subject without disclosure or cold
    // pitch; an inquiry without pitch or disclosure; or no disclosure and none of pitch, promotion
    // or trial.
    if (patterns.getValue("transaction").containsMatchIn(subject) && !disclosure && !coldPitch ||
        patterns.getValue("inquiry").containsMatchIn(combined) && !signals.getValue("pitch") && !disclosure ||
        !disclosure && !signals.getValue("pitch") && !signals.getValue("promotion") && !signals.getValue("trial")
    ) {
        return null
    }
    val matched = signals.filterValues { it }.keys.toList()
    var total = 0
    for (key in matched) {
        total += weights.getInt(key)
    }
    // Example: weights cold 2, pitch 3, link 1 and threshold 5 give total 6, which is marketing. A
    // reply without disclosure and replyPenalty 2 raises the threshold to 7, so null is returned.
    // At least three signals must match in any case.
    val threshold = score.getInt("threshold") + if (reply && !disclosure) score.getInt("replyPenalty") else 0
    if (matched.size >= 3 && total >= threshold) {
        return JSONObject().put("category", "marketing").put("text", rules.getString("notice"))
            .put("score", total).put("signals", JSONArray(matched))
    }
    return null
}

/** Registrable domain of [domain] by the public suffix [rules], or null for invalid or private names. */
fun registrableDomain(rules: Set<String>, domain: String): String? {
    val host = domain.lowercase(Locale.ROOT)
    val labels = host.split('.')
    if (rules.isEmpty() || host.length > 253 || labels.size < 2) {
        return null
    }
    // Input must already be ASCII; Unicode labels fail here.
    if (!labels.all { Regex("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?").matches(it) }) {
        return null
    }
    // An all-digit last label, as in an IPv4 address, has no registrable domain.
    if (labels.last().none { it in 'a'..'z' }) {
        return null
    }
    if (labels.last() in setOf(
            "localhost", "local", "localdomain", "internal", "intranet", "lan",
            "home", "test", "invalid", "example", "onion",
        )
    ) {
        return null
    }
    // 1 is the implicit "*" rule, so with no match the last label is the suffix.
    var suffixSize = 1
    for (i in labels.indices) {
        val suffix = labels.drop(i).joinToString(".")
        if (rules.contains("!$suffix")) {
            return labels.takeLast(labels.size - i).joinToString(".")
        }
        if (rules.contains(suffix)) {
            suffixSize = max(suffixSize, labels.size - i)
        }
        // A wildcard "*.x" makes any one label before x part of the suffix.
        if (i + 1 < labels.size && rules.contains("*." + labels.drop(i + 1).joinToString("."))) {
            suffixSize = max(suffixSize, labels.size - i)
        }
    }
    if (labels.size > suffixSize) {
        return labels.takeLast(suffixSize + 1).joinToString(".")
    }
    return null
}

fun rememberRecipients(repo: MailRepository, account: MailAccount, d: Draft) {
    val history = recipientHistory(repo)
    val entries = recipientHistoryEntries(account.id, d.to, d.cc, d.bcc, System.currentTimeMillis())
    val stored = (0 until history.length()).map { history.getJSONObject(it) }
    // New entries come first, so they win over stored ones for the same account and address.
    val merged = (entries + stored)
        .distinctBy { it.optString("account") + ":" + it.optString("email").lowercase(Locale.ROOT) }
        .take(RECIPIENT_HISTORY_LIMIT)
    repo.settings.putString(RECIPIENT_HISTORY_KEY, JSONArray(merged).toString())
}

/** ASCII, lower-case domain of a single address, or null when it is not a valid public host name. */
fun addressDomain(address: String): String? = runCatching {
    require(address.count { it == '@' } == 1)
    // IDN.toASCII turns Unicode into punycode and throws on invalid labels, which yields null.
    val host = IDN.toASCII(address.substringAfter('@')).lowercase(Locale.ROOT)
    require(
        host.length <= 253 && host.contains('.') &&
            host.split('.').all { Regex("[a-z0-9](?:[a-z0-9-]{0,61}[a-z0-9])?").matches(it) },
    )
    require(host.substringAfterLast('.').any { it in 'a'..'z' })
    host
}.getOrNull()

/** Resolves a redirect [location] against [current]; only HTTPS on the same host and default port is allowed. */
fun sameHostRedirect(current: String, location: String): String? = runCatching {
    // Space, controls, DEL and backslash are refused before resolving. A malformed URI throws and
    // gives null.
    require(location.isNotEmpty() && location.none { it <= ' ' || it == '\u007f' || it == '\\' })
    val base = URI(current)
    val target = base.resolve(location)
    // Relative locations resolve against current. Credentials in the URL and any port other than
    // the default or 443 are refused.
    require(
        target.scheme == "https" && target.host.equals(base.host, ignoreCase = true) &&
            target.userInfo == null && target.port in listOf(-1, 443),
    )
    target.toASCIIString()
}.getOrNull()

fun senderNameError(value: String): String? {
    // Length is counted in code points, so a surrogate pair counts as one character.
    if (value.codePointCount(0, value.length) > 80) {
        return "\u5dee\u51fa\u4eba\u540d\u306f\u6539\u884c\u3092\u542b\u3081\u305a80\u6587\u5b57\u4ee5\u5185\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    // U+2028 and U+2029 are not ISO controls, so they are listed separately.
    if (value.any { Character.isISOControl(it) || it == '\u2028' || it == '\u2029' }) {
        return "\u5dee\u51fa\u4eba\u540d\u306f\u6539\u884c\u3092\u542b\u3081\u305a80\u6587\u5b57\u4ee5\u5185\u3067\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044"
    }
    return null
}

/** Checks that the security result belongs to the running engine revision and settings, then returns it. */
fun verifiedSecurity(response: JSONObject): JSONObject {
    val engine = response.getJSONObject("engine")
    val security = response.getJSONObject("security")
    // require failures throw IllegalArgumentException, and missing keys throw JSONException. The
    // revision must be "engine-" plus 20 lowercase hex digits and must be the same in all three
    // places.
    require(
        engine.getInt("schema") == 1 &&
            Regex("engine-[a-f0-9]{20}").matches(engine.getString("revision")) &&
            security.getString("revision") == engine.getString("revision"),
    )
    require(
        security.getJSONObject("engine").optInt("schema") == 1 &&
            security.getJSONObject("engine").getString("revision") == engine.getString("revision"),
    )
    val settings = SecuritySettings.normalize(response.getJSONObject("securitySettings"))
    // The key must equal the key of the current normalized settings, so a result computed under
    // other settings is refused.
    require(security.getString("key") == SecuritySettings.key(settings))
    require(
        security.isNull("category") ||
            security.getString("category") in listOf("spoof", "relationship", "chat", "marketing"),
    )
    val reasons = security.getJSONArray("reasons")
    require(reasons.length() <= 500)
    for (i in 0 until reasons.length()) {
        val reason = reasons.getJSONObject(i)
        require(
            reason.getString("category") in listOf("spoof", "relationship", "chat", "marketing") &&
                reason.getString("text").length <= 4000,
        )
    }
    // Only a result reporting trusted as false is accepted.
    require(!security.getJSONObject("authentication").getBoolean("trusted"))
    return security
}

/** Runs one startup step, wrapping its failures in [UnitValue] so they can be tagged with the step. */
suspend fun <T> startupStep(step: String, block: suspend () -> T): T {
    try {
        return block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: UnitValue) {
        throw e
    } catch (e: Exception) {
        // Only Exception is wrapped; Errors propagate as they are.
        throw UnitValue(step, e)
    }
}
