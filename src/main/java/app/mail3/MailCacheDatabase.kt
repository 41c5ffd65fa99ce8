package app.mail3

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.mail.store.MailStore
import org.json.JSONException

/**
 * The mail cache. `mail` holds each message as stored (MailUtils.mailToJson), `mail_summary` the
 * list copy of it (MailUtils.truncateBody) with its last access time, which the cache trim reads.
 */
class MailCacheDatabase(context: Context) : SQLiteOpenHelper(context, "mail_cache.db", null, 1) {
    class RepairLog {
        @JvmField val ids: MutableSet<String> = LinkedHashSet()
    }

    /** The summaries by id, read from `mail_summary` on first use; null means not read yet. */
    @JvmField var summaryCache: MutableMap<String, MailItem>? = null
    /** Whether repairLog.ids holds the ids of `cache_repair_events`. */
    var idsLoaded = false
    /** Ids of rows that could not be read back and wait for a fresh copy. */
    @JvmField val repairLog = RepairLog()
    /** Account ids being removed: their mail is no longer written. */
    @JvmField val ignoredIds = MailStore(0.toByte(), 11)

    val cache: MutableMap<String, MailItem>? get() = summaryCache

    override fun onCreate(db: SQLiteDatabase) {
        val row = "id TEXT PRIMARY KEY, account TEXT NOT NULL, folder TEXT NOT NULL, stamp INTEGER NOT NULL, unread INTEGER NOT NULL, data TEXT NOT NULL"
        db.execSQL("CREATE TABLE mail ($row)")
        db.execSQL("CREATE TABLE mail_summary ($row, accessed INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE local_folders (name TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE cache_read_backup (id TEXT PRIMARY KEY, account TEXT NOT NULL, unread INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE cache_repair_events (fingerprint TEXT PRIMARY KEY, kind TEXT NOT NULL, id TEXT NOT NULL, account TEXT, folder TEXT, stamp INTEGER, unread INTEGER, data TEXT)")
    }

    // Version 1 is the only schema.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Runs block in one SQLite transaction; on failure the summaries are read again from disk. */
    fun <T> runTransaction(block: (MailCacheDatabase) -> T): T {
        val db = writableDatabase
        db.beginTransaction()
        try {
            val result = block(this)
            db.setTransactionSuccessful()
            return result
        } catch (e: Throwable) {
            summaryCache = null
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /** The stored message; with includeBody only when its body is loaded. */
    fun getMail(id: String, includeBody: Boolean): MailItem? =
        read("mail", "id=?", arrayOf(id)).firstOrNull()?.takeIf { !includeBody || it.loaded }

    fun getMessage(id: String, includeBody: Boolean) = getMail(id, includeBody)

    fun findMessage(id: String, includeBody: Boolean) = getMail(id, includeBody)

    /**
     * Stores the message and its summary. A summary copy keeps the stored body, source and html, so
     * saving a list item back does not cut the message.
     */
    fun saveMail(item: MailItem) {
        if (isIgnored(item)) return
        val stored = if (item.summaryOnly) getMail(item.itemId, false) else null
        val full = if (stored == null) item else MailItem.copy(item, null, null, null, 0L, false, stored.body, false, stored.source, false, null, 0, null, null, false, stored.html, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, (512 or 8192 or 8388608 or 1073741824).inv(), 15)
        writableDatabase.insertWithOnConflict("mail", null, toContentValues(full), SQLiteDatabase.CONFLICT_REPLACE)
        putSummary(full, System.currentTimeMillis())
    }

    fun updateMessage(item: MailItem) = saveMail(item)

    fun upsert(item: MailItem) = saveMail(item)

    /** Writes the list copy of item, accessed at the given time. */
    fun putSummary(item: MailItem, accessed: Long) {
        if (isIgnored(item)) return
        val summary = MailUtils.truncateBody(item)
        val values = toContentValues(summary)
        values.put("accessed", accessed)
        writableDatabase.insertWithOnConflict("mail_summary", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        summaryCache?.put(summary.itemId, summary)
    }

    fun removeMail(id: String) {
        runTransaction(MailCleanupTransaction(id, 1))
    }

    fun removeAccounts(accountIds: Iterable<String>) {
        for (id in accountIds) runTransaction(MailCleanupTransaction(id, 0))
    }

    /** All summaries, newest first. */
    fun getSummaries(): List<MailItem> {
        val map = summaryCache ?: LinkedHashMap<String, MailItem>().also { map ->
            loadRepairIds()
            for (item in read("mail_summary", null, null)) map[item.itemId] = item
            summaryCache = map
        }
        return map.values.sortedByDescending { it.timestamp }
    }

    fun allMessages() = getSummaries()

    fun messages() = getSummaries()

    /** Reads the summaries again from disk. */
    fun load(): List<MailItem> {
        summaryCache = null
        return getSummaries()
    }

    fun mapSettingKey() = load()

    fun localFolderNames(): ArrayList<String> =
        readableDatabase.query("local_folders", arrayOf("name"), null, null, null, null, "name").use { c ->
            val names = ArrayList<String>()
            while (c.moveToNext()) names.add(c.getString(0))
            names
        }

    /**
     * Local search: the stored messages of accountIds (and of the (account, folder) pairs in scopes
     * when given) that MailSearch.matchesMail finds query in, newest first, up to limit after cursor.
     * checkActive runs before each row so a cancelled search stops.
     */
    fun queryItems(accountIds: Set<String>, scopes: Set<*>?, query: String, cursor: LocalSearchCursor?, limit: Int, checkActive: () -> Any?): LocalSearchPage {
        val args = ArrayList<String>(accountIds)
        var where = "account IN (" + accountIds.joinToString(",") { "?" } + ")"
        if (cursor != null) {
            where += " AND (stamp < ? OR (stamp = ? AND id < ?))"
            args += listOf(cursor.stamp.toString(), cursor.stamp.toString(), cursor.id)
        }
        val found = ArrayList<MailItem>()
        readableDatabase.query("mail", COLUMNS, where, args.toTypedArray(), null, null, "stamp DESC, id DESC").use { c ->
            while (found.size <= limit && c.moveToNext()) {
                checkActive()
                val item = decode(c, false)
                if (item == null || (scopes != null && Pair(item.accountId, item.folder) !in scopes)) continue
                if (matchesMail(query, item)) found.add(MailUtils.truncateBody(item))
            }
        }
        val items = ArrayList(found.take(limit))
        val last = items.lastOrNull()
        return LocalSearchPage(items, if (found.size > limit && last != null) LocalSearchCursor(last.itemId, last.timestamp) else null)
    }

    /** What the cache trim weighs: each stored message's body and html size and its last access. */
    fun cacheRecords(): List<CacheRecord> {
        val accessed = HashMap<String, Long>()
        readableDatabase.query("mail_summary", arrayOf("id", "accessed"), null, null, null, null, null).use { c ->
            while (c.moveToNext()) accessed[c.getString(0)] = c.getLong(1)
        }
        return read("mail", null, null).map { CacheRecord(it.itemId, it.folder, MailUtils.estimateMailBytes(it).toLong(), accessed[it.itemId] ?: 0L) }
    }

    private fun isIgnored(item: MailItem) = (ignoredIds.value as Set<*>).contains(item.accountId)

    private fun loadRepairIds() {
        if (idsLoaded) return
        readableDatabase.query("cache_repair_events", arrayOf("id"), null, null, null, null, null).use { c ->
            while (c.moveToNext()) repairLog.ids.add(c.getString(0))
        }
        idsLoaded = true
    }

    private fun read(table: String, where: String?, args: Array<String>?): List<MailItem> =
        readableDatabase.query(table, COLUMNS, where, args, null, null, "stamp DESC").use { c ->
            val items = ArrayList<MailItem>()
            while (c.moveToNext()) decode(c, table == "mail_summary")?.let { items.add(it) }
            items
        }

    /** A row that does not parse is logged once in cache_repair_events and its id kept in repairLog. */
    private fun decode(c: Cursor, summaryOnly: Boolean): MailItem? {
        val row = CachedMailRow(c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getInt(4) != 0, c.getString(5))
        return try {
            MailUtils.mailFromJson(row.id, row.account, row.folder, row.stamp, row.unread, row.data, summaryOnly)
        } catch (e: JSONException) {
            writableDatabase.insertWithOnConflict("cache_repair_events", null, ContentValues().putRow(MailUtils.rowFingerprint(row, summaryOnly)), SQLiteDatabase.CONFLICT_IGNORE)
            repairLog.ids.add(row.id)
            null
        }
    }

    companion object {
        const val UNSET = -1
        private val COLUMNS = arrayOf("id", "account", "folder", "stamp", "unread", "data")

        /** The `mail` / `mail_summary` row of item. */
        @JvmStatic
        fun toContentValues(item: MailItem): ContentValues = ContentValues().putRow(MailUtils.mailToJson(item))

        private fun ContentValues.putRow(map: Map<String, *>) = apply {
            for ((key, value) in map) when (value) {
                null -> putNull(key)
                is Number -> put(key, value.toLong())
                else -> put(key, value.toString())
            }
        }
    }
}
