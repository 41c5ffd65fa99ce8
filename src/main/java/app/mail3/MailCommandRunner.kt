/*
 * Runs one JSON command, chosen by its method name, against the mail account that the bridge finds
 * from the params, and returns the bridge's ok response, sometimes with the resulting folder path
 * added. FolderNames.checkAction first checks the UTF-8 byte size of the params together with the
 * method. The "folders" listing then runs outside the lock, and every other command runs inside
 * the mutex that getRequest returns, so those commands never overlap. Folder paths arrive encoded,
 * are decoded before use and are encoded again in responses. Local folders use a "local:" prefix
 * and keep their order in preferences, while account folder order goes through updateFolderOrder.
 */
package app.mail3

import app.mail.bridge.MailFolderBridge
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds a single request's method and params, plus the bridge whose static helpers supply account
 * state, path encoding and responses.
 */
internal class MailCommandRunner(
    private val method: String,
    private val params: JSONObject,
    private val bridge: MailFolderBridge,
) {
    /**
     * Failures surface as exceptions: require throws IllegalArgumentException and error throws
     * IllegalStateException, both carrying user-facing messages, and missing keys read through
     * getString or getInt throw JSONException.
     */
    suspend fun run(): JSONObject {
        // The size check runs before any account lookup or locking, so a rejected request touches
        // no state.
        FolderNames.checkAction(params.toString().toByteArray(Charsets.UTF_8).size, method)
        // The listing skips the lock, and optBoolean makes force and awaitRefresh false when they
        // are absent.
        if (method == "folders") {
            val account = bridge.findAccountByName(params)
            return MailFolderBridge.buildFolderList(
                bridge,
                account,
                params.optBoolean("force"),
                params.optBoolean("awaitRefresh"),
            )
        }
        // withLock is inline, so each return inside it returns from run and releases the mutex,
        // and the mutex is also released if the block throws.
        MailFolderBridge.getRequest(bridge).withLock {
            val account = bridge.findAccountByName(params)
            when (method) {
                "message.move" -> {
                    // The id resolved here is the message identifier that is passed to moveMails,
                    // markRead or setLabel.
                    val uid = bridge.findFolderById(account, params)
                    // The junk flag overrides any destination, and the junk folder path is encoded
                    // so that both branches produce an encoded string that is decoded later for
                    // moveMails.
                    val destination = if (params.optBoolean("junk")) {
                        MailFolderBridge.encodeFolderPath(
                            with(MailUtils) { account.roleFolderName(FolderRole.JUNK) },
                        )
                    } else {
                        params.optString("destination")
                    }
                    val restore = params.optBoolean("restore")
                    // Either key selects permanent deletion, and at least one of delete, restore
                    // or a non-blank destination must be present; for example {"restore":true}
                    // passes and null is sent as the destination.
                    val permanent = params.optBoolean("delete") || params.optBoolean("permanent")
                    require(permanent || restore || destination.isNotBlank()) { "移動先を選択してください" }
                    // Permanent deletion has precedence over restore, which has precedence over
                    // move, so delete and restore both true gives DELETE.
                    val command = when {
                        permanent -> MailCommand.DELETE
                        restore -> MailCommand.RESTORE
                        else -> MailCommand.MOVE
                    }
                    val result = MailFolderBridge.getAccountState(bridge).moveMails(
                        listOf(uid),
                        command,
                        destination.ifBlank { null }?.let(MailFolderBridge::decodeFolderPath),
                    )
                    // Only the first failure value becomes the exception message, even when
                    // several ids are reported as failed.
                    if (result.failed.isNotEmpty()) {
                        throw IllegalStateException(result.failed.values.first().toString())
                    }
                    return MailFolderBridge.okResponse(bridge)
                }
                "message.read" -> {
                    val repository = MailFolderBridge.getAccountState(bridge)
                    val uid = bridge.findFolderById(account, params)
                    // The second argument is the unread flag, which is false when the key is
                    // absent.
                    repository.markRead(uid, params.optBoolean("unread", false))
                    return MailFolderBridge.okResponse(bridge)
                }
                "message.label" -> {
                    val repository = MailFolderBridge.getAccountState(bridge)
                    val uid = bridge.findFolderById(account, params)
                    // The label must be present and numeric, otherwise getInt throws.
                    repository.setLabel(uid, params.getInt("label"))
                    return MailFolderBridge.okResponse(bridge)
                }
                "folders.create" -> {
                    // A missing or blank parent becomes null and then the empty string when it is
                    // passed to createFolder.
                    val parent = params.optString("parent").ifBlank { null }
                        ?.let(MailFolderBridge::decodeFolderPath)
                    val created = MailFolderBridge.getAccountState(bridge).folders
                        .createFolder(account, params.getString("name"), parent.orEmpty())
                    // The new folder is appended at the end of the stored order.
                    MailFolderBridge.getAccountState(bridge).updateFolderOrder(account.id) { order ->
                        order + created
                    }
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath(created))
                }
                "folders.delete" -> {
                    val path = MailFolderBridge.decodeFolderPath(params.getString("path"))
                    MailFolderBridge.getAccountState(bridge).folders.deleteFolder(account, path)
                    // Only entries exactly equal to the deleted path are removed from the order,
                    // and the folder's cache is dropped afterwards.
                    MailFolderBridge.getAccountState(bridge).updateFolderOrder(account.id) { order ->
                        order.filterNot { it == path }
                    }
                    MailFolderBridge.getAccountState(bridge).dropFolderCache(account.id, path)
                    return MailFolderBridge.okResponse(bridge)
                }
                "folders.rename" -> {
                    val path = MailFolderBridge.decodeFolderPath(params.getString("path"))
                    val folderList = MailFolderBridge.getAccountState(bridge).loadFolderList(account)
                    // The validated name replaces only the last path segment; if parentPath gives
                    // "Work" for "Work.Old" with '.' as the delimiter, the name "New" yields
                    // "Work.New".
                    var newPath = FolderNames.validateFolderName(params.getString("name"), folderList.delimiter)
                    val parent = MailUtils.parentPath(path, folderList.delimiter)
                    if (parent.isNotBlank()) {
                        newPath = parent + folderList.delimiter + newPath
                    }
                    MailFolderBridge.getAccountState(bridge)
                        .renameFolder(account, path, newPath, folderList.delimiter)
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath(newPath))
                }
                "folders.move" -> {
                    val path = MailFolderBridge.decodeFolderPath(params.getString("path"))
                    val target = MailFolderBridge.decodeFolderPath(params.getString("target"))
                    // Any position other than before, after or inside fails before anything is
                    // changed.
                    val mode = when (params.getString("position")) {
                        "before" -> MoveMode.BEFORE
                        "after" -> MoveMode.AFTER
                        "inside" -> MoveMode.INSIDE
                        else -> error("移動位置を確認してください")
                    }
                    // Local folders are compared with the "local:" prefix added, so both path and
                    // target must appear in the current local list.
                    if (path.startsWith("local:")) {
                        val localFolders = MailFolderBridge.getAccountState(bridge).localFolderNames()
                            .map { "local:$it" }
                        require(path in localFolders && target in localFolders) { "フォルダー一覧を更新してください" }
                        // A null result means the move cannot be made, and it becomes an error.
                        val newPath = MailUtils.buildLocalMoveTarget(path, target, mode)
                            ?: error("ここには移動できません")
                        // A move that lands in or under the local trash folder needs confirmTrash
                        // in the params.
                        val toTrash = MailUtils.isSubpath('/', "local:ゴミ箱", newPath)
                        require(!toTrash || params.optBoolean("confirmTrash")) { "ゴミ箱への移動確認が必要です" }
                        // When the computed path is unchanged, no folder is moved, but the stored
                        // order is still rewritten below.
                        if (newPath != path) {
                            MailFolderBridge.getAccountState(bridge).moveLocalFolder(
                                path.removePrefix("local:"),
                                newPath.removePrefix("local:"),
                                toTrash,
                            )
                        }
                        // Local folders keep their display order in preferences.
                        val prefs = MailFolderBridge.getAccountState(bridge).prefs
                        // A missing preference reads as an empty array.
                        val stored = JSONArray(prefs.getString("localFolderOrder", "[]"))
                        val order = (0 until stored.length()).map { stored.getString(it) }
                        val editor = prefs.edit()
                        // Each local path is mapped through replacePrefix from the old path to the
                        // new one, so the reorder works on names after the move; where the mapping
                        // holds, "local:A/x" becomes "local:B/A/x" when "local:A" moves to
                        // "local:B/A".
                        val renamed = localFolders.map { MailUtils.replacePrefix(it, path, newPath, '/') }
                        val reordered = MailUtils.reorderFolders(order, renamed, newPath, target, mode)
                        editor.putString("localFolderOrder", JSONArray(reordered).toString())
                        // SharedPreferences apply updates memory at once and writes to disk
                        // asynchronously.
                        editor.apply()
                        return MailFolderBridge.okResponse(bridge)
                            .put("path", MailFolderBridge.encodeFolderPath(newPath))
                    }
                    // The list is loaded before the move, so its paths are the old ones, and
                    // replacePrefix maps them later.
                    val folderList = MailFolderBridge.getAccountState(bridge).loadFolderList(account)
                    require(path in folderList.paths && target in folderList.paths) { "フォルダー一覧を更新してください" }
                    val newPath = MailUtils.buildMoveTarget(account, path, target, mode, folderList.delimiter)
                        ?: error("ここには移動できません")
                    // Trash detection uses the account's trash folder and the server delimiter
                    // instead of the fixed local name.
                    val toTrash = MailUtils.isSubpath(folderList.delimiter, account.trashFolder, newPath)
                    require(!toTrash || params.optBoolean("confirmTrash")) { "ゴミ箱への移動確認が必要です" }
                    if (newPath != path) {
                        MailFolderBridge.getAccountState(bridge)
                            .moveFolder(account, path, newPath, folderList.delimiter, toTrash)
                    }
                    MailFolderBridge.getAccountState(bridge).updateFolderOrder(account.id) { order ->
                        MailUtils.reorderFolders(
                            order,
                            folderList.paths.map {
                                // Each element of paths is cast to String and renamed under the
                                // new prefix before reordering.
                                MailUtils.replacePrefix(it as String, path, newPath, folderList.delimiter)
                            },
                            newPath,
                            target,
                            mode,
                        )
                    }
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath(newPath))
                }
                "folders.ensureStandard" -> {
                    val repository = MailFolderBridge.getAccountState(bridge)
                    // The account returned by ensureStandardFolders is saved through the same
                    // state object that the repository holds.
                    val updated = MailFolderBridge.getAccountState(bridge).folders
                        .ensureStandardFolders(account)
                    repository.saveAccount(updated)
                    return MailFolderBridge.okResponse(bridge)
                }
                "folders.ensureSent" -> {
                    val sentPath = MailFolderBridge.getAccountState(bridge).folders.ensureSentFolder(account)
                    // The sent path is appended only if it is missing, so repeated calls do not
                    // duplicate it.
                    MailFolderBridge.getAccountState(bridge).updateFolderOrder(account.id) { order ->
                        if (sentPath in order) order else order + sentPath
                    }
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath(sentPath))
                }
                "webfolders.create" -> {
                    // The parent is decoded and loses its "local:" prefix, and a missing parent
                    // becomes the empty string.
                    val parent = params.optString("parent").ifBlank { null }
                        ?.let(MailFolderBridge::decodeFolderPath)
                        ?.removePrefix("local:")
                        .orEmpty()
                    if (parent.isNotBlank()) {
                        // The prefix check runs on the raw, still-encoded parameter, not on the
                        // decoded parent.
                        if (!params.getString("parent").startsWith("web:")) {
                            throw IllegalArgumentException("端末フォルダーの親を選択してください")
                        }
                    }
                    val name = FolderNames.validateFolderName(params.getString("name"), '/')
                    // A parent of "A" with the name "B" gives "A/B", and an empty parent gives
                    // just "B".
                    val folder = (if (parent.isNotBlank()) "$parent/" else "") + name
                    // Creation is refused when the parent equals or lies under either fixed
                    // folder, and this check runs after the name is validated.
                    if (listOf("迷惑メール", "ゴミ箱").any { MailUtils.isSubpath('/', it, parent) }) {
                        throw IllegalArgumentException("迷惑メール・ゴミ箱の中には作成できません")
                    }
                    MailFolderBridge.getAccountState(bridge).createLocalFolder(folder)
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath("local:$folder"))
                }
                "webfolders.delete", "webfolders.rename" -> {
                    // As in creation, the "web:" check uses the raw parameter before decoding.
                    val path = params.getString("path")
                    if (!path.startsWith("web:")) {
                        throw IllegalArgumentException("端末フォルダーを選択してください")
                    }
                    val localPath = MailFolderBridge.decodeFolderPath(params.getString("path"))
                        .removePrefix("local:")
                    // Both method names share this branch, and the suffix decides between delete
                    // and rename.
                    if (method.endsWith("delete")) {
                        MailFolderBridge.getAccountState(bridge).deleteLocal(localPath)
                        return MailFolderBridge.okResponse(bridge)
                    }
                    // Rename keeps the parent; if parentPath gives "A" for "A/B", the name "C"
                    // yields "A/C", and the move passes false in the toTrash position.
                    val parent = MailUtils.parentPath(localPath, '/')
                    val name = FolderNames.validateFolderName(params.getString("name"), '/')
                    val renamed = (if (parent.isNotBlank()) "$parent/" else "") + name
                    MailFolderBridge.getAccountState(bridge).moveLocalFolder(localPath, renamed, false)
                    return MailFolderBridge.okResponse(bridge)
                        .put("path", MailFolderBridge.encodeFolderPath("local:$renamed"))
                }
                else -> error("操作を確認してください")
            }
        }
    }
}
