/*
 * Exchanges data with the mail cloud service over HTTPS and reads or writes local folder-list and
 * attachment data. Display and workspace calls go through CloudSync.postApi and keep any returned
 * revision in the cloud link. Support requests build a multipart body by hand on a raw connection
 * that sends a bearer token.
 */
package app.mail3

import android.content.Context
import android.net.Uri
import java.io.OutputStream
import java.net.URL
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

/**
 * Sends one display key with the current state revision, then stores the revision from the reply
 * in the cloud link so that the next request carries it.
 */
internal fun CloudSync.sendDisplaySetting(key: String, value: Any) {
    val body = JSONObject()
        .put("revision", stateFlow.value.revision)
        .put("display", JSONObject().put(key, value))
    val json = CloudSync.postApi(this, "mobile.display", body, null, 12)
    saveCloudLink(cloudLink.put("revision", json.getInt("revision")))
}

private fun OutputStream.writeTextPart(value: String) {
    write(value.toByteArray(Charsets.UTF_8))
}

internal fun CloudSync.sendSupportRequest(
    payload: JSONObject,
    attachments: List<OutgoingAttachment>,
): JSONObject {
    val totalSize = attachments.sumOf { it.data.size }
    // At most three attachments are allowed, each up to 5 MiB and 10 MiB in total. Two 5 MiB files
    // pass, but three fail, since their 15 MiB total is over the limit.
    require(
        attachments.size <= 3 &&
            attachments.all { it.data.size <= 5 * 1024 * 1024 } &&
            totalSize <= 10 * 1024 * 1024,
    ) {
        "添付は最大3個、各5MB・合計10MBまでです"
    }
    val token = cloudLink.optString("token")
    require(token.isNotBlank()) { "お問い合わせには共通アカウントへのログインが必要です" }
    val boundary = "PWM${UUID.randomUUID().toString().replace("-", "")}"
    val connection = (
        URL("https://mailhost.example/apps/apps/mailapp/api.php?action=mobile.support").openConnection() as HttpsURLConnection
        ).apply {
        connectTimeout = 15_000
        readTimeout = 60_000
        // With redirects off, a 3xx reply lands outside 200..299 and is thrown as an error, so the
        // bearer token is not carried to another location.
        instanceFollowRedirects = false
        requestMethod = "POST"
        doOutput = true
        setChunkedStreamingMode(64 * 1024)
        setRequestProperty("Authorization", "Bearer $token")
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
    }
    try {
        // Each text field comes from payload.getString, which throws if the field is missing. The
        // parts go out as subject, message, requestId, attachmentCount, then the files, then the
        // closing boundary.
        connection.outputStream.use { output ->
            listOf("subject", "message", "requestId").forEach { field ->
                output.writeTextPart(
                    "--$boundary\r\nContent-Disposition: form-data; name=\"$field\"\r\n\r\n${
                        payload.getString(field)
                    }\r\n",
                )
            }
            output.writeTextPart(
                "--$boundary\r\nContent-Disposition: form-data; name=\"attachmentCount\"\r\n\r\n${attachments.size}\r\n",
            )
            attachments.forEach { attachment ->
                // The file name goes into a quoted header value, so it must not break out of it.
                require(attachment.name.none { it in "\r\n\"\\" })
                output.writeTextPart(
                    "--$boundary\r\nContent-Disposition: form-data; name=\"attachments[]\"; filename=\"${attachment.name}\"\r\nContent-Type: application/octet-stream\r\n\r\n",
                )
                // The raw bytes are written unchanged, and the trailing CRLF ends the part before
                // the next boundary line.
                output.write(attachment.data)
                output.writeTextPart("\r\n")
            }
            output.writeTextPart("--$boundary--\r\n")
        }
        val status = connection.responseCode
        val response = (if (status in 200..299) connection.inputStream else connection.errorStream)
            ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
        val json = JSONObject(response)
        // A 2xx reply still fails unless its JSON sets ok to true. The server's error text is used
        // when present.
        if (status !in 200..299 || !json.optBoolean("ok")) {
            throw MailStateException(status, json.optString("error", "お問い合わせを送信できませんでした"))
        }
        return json
    } finally {
        // This runs on success and on every exception, including a failed file-name check inside
        // the body writer.
        connection.disconnect()
    }
}

internal fun CloudSync.sendWorkspaceOperation(operation: String, payload: JSONObject): JSONObject {
    val body = JSONObject().put("operation", operation).put("payload", payload)
    val json = CloudSync.postApi(this, "mobile.workspace", body, null, 12)
    // Revision and user are both optional in the reply. Name and email are copied only when the
    // returned user id matches the linked uid.
    if (json.has("revision")) {
        saveCloudLink(cloudLink.put("revision", json.getInt("revision")))
    }
    json.optJSONObject("user")?.takeIf { it.optString("id") == cloudLink.optString("uid") }?.let {
        saveCloudLink(cloudLink.put("name", it.optString("name")).put("email", it.optString("email")))
    }
    return json
}

internal fun AccountStore.loadFolderListCache(account: Account): FolderOverview? = runCatching {
    // Any read or parse failure, such as a missing paths array, is caught by runCatching and
    // returns null, the same as having no saved entry.
    val saved = store.read("folder-list-${account.accountId}") ?: return@runCatching null
    val json = JSONObject(saved)
    // A cache written for another root or another account identity is ignored.
    if (json.optString("root") != account.root ||
        (json.has("identity") && json.optString("identity") != MailUtils.sha256Hex(account.toString()))
    ) {
        return@runCatching null
    }
    val paths = json.getJSONArray("paths").let { array ->
        (0 until array.length()).map(array::getString)
    }
    val separator = json.optString("separator", "/").firstOrNull() ?: '/'
    // Each display name is the text after the last separator. For example, "INBOX/Work" with '/'
    // gives "Work", and a path without the separator keeps its whole text.
    FolderOverview(
        paths,
        separator,
        emptyMap<String, Any>(),
        paths.map { path ->
            FolderInfo(
                path,
                path.substringAfterLast(separator, path),
                emptyList<String>(),
                true,
            )
        },
    )
}.getOrNull()

internal fun saveAttachment(context: Context, uri: Uri, attachment: OutgoingAttachment) {
    // Mode "wt" truncates an existing file, so shorter data leaves no old bytes behind. A null
    // stream becomes an error.
    val saved = context.contentResolver.openOutputStream(uri, "wt")
        ?: error("保存先を開けませんでした")
    saved.use { it.write(attachment.data) }
}
