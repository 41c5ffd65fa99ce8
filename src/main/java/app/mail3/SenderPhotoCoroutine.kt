/*
 * Finds a sender's picture, trying the device contacts first and then a per-address cache backed
 * by memory, disk and a network fetch. Addresses are normalized before they key the memory cache,
 * the per-address locks, the failure times and the disk file names. Each address has its own
 * mutex, so concurrent callers for one address wait and then reuse the first caller's result. A
 * shared semaphore bounds simultaneous network fetches.
 */
package app.mail3

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import kotlinx.coroutines.sync.Mutex
import java.io.File
import java.security.MessageDigest
import java.util.Locale

/** The address trimmed and lower-cased, or null when it is no valid address. */
private fun normalizeEmailAddress(email: String): String? =
    normalizeAddressInput(email).lowercase(Locale.ROOT).takeIf { emailAddressError(it) == null }

suspend fun loadSenderPhoto(
    repository: ImageStore,
    useDiskCache: Boolean,
    email: String
): Bitmap? {
    val context = repository.context
    // The contact lookup runs only when this call returns 0.
    if (a.a_2.s(context, "android.permission.READ_CONTACTS") == 0) {
        val lookup = runCatching {
            context.contentResolver.query(
                Uri.withAppendedPath(
                    ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                    Uri.encode(email)
                ),
                arrayOf("contact_id", "data1"),
                null,
                null,
                null
            )?.use { cursor ->
                var contactId: Long? = null
                while (cursor.moveToNext()) {
                    // The first row whose address matches case-insensitively wins.
                    if (cursor.getString(1).equals(email, ignoreCase = true)) {
                        contactId = cursor.getLong(0)
                        break
                    }
                }
                // The flag records whether a contact matched; the 0L is never used when it is
                // false.
                Pair(contactId != null, contactId ?: 0L)
            }
        }.getOrNull()
        // A matched contact ends the search: its photo, or null if none decodes, is returned
        // without trying the disk cache.
        if (lookup != null && lookup.first) {
            return runCatching {
                ContactsContract.Contacts.openContactPhotoInputStream(
                    context.contentResolver,
                    Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_URI,
                        lookup.second.toString()
                    ),
                    false
                )?.use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
        }
    }
    if (!useDiskCache) return null
    // An input that fails address validation gets no cached icon.
    val s = normalizeEmailAddress(email) ?: return null
    repository.memoryCache.get(s)?.let { return it }
    val lock = repository.locks.getOrPut(s) { Mutex() }
    lock.lock()
    try {
        // Checked again after locking, because another caller may have filled the cache while this
        // one waited.
        repository.memoryCache.get(s)?.let { return it }
        val now = System.currentTimeMillis()
        // A failed fetch is retried at most once a day
        if (now - (repository.fetchTimes.get(s) ?: 0L) < 86400000L) return null
        val iconDir = File(context.cacheDir, "sender-icons")
        iconDir.mkdirs()
        // The file name is the lowercase hex of a SHA-256 digest, giving 64 characters. Each byte
        // is written as two digits, so a byte of -1 becomes "ff".
        val hashed = MessageDigest.getInstance("SHA-256")
            .digest(("redirect-v2:" + s).toByteArray(Charsets.UTF_8))
        val name = StringBuilder()
        for (b in hashed) {
            name.append(String.format("%02x", b))
        }
        val file = File(iconDir, name.toString())
        // Disk copies are used for up to a week
        if (file.exists() && now - file.lastModified() < 604800000L) {
            // A disk copy that fails to decode falls through to a fresh fetch.
            val cached = ImageStore.decodeBitmap(sb.b_2.W(file))
            if (cached != null) {
                repository.memoryCache.put(s, cached)
                return cached
            }
        }
        repository.semaphore.acquire()
        val bs = runCatching { ImageStore.fetchIconBytes(repository, s) }.getOrNull()
        repository.semaphore.release()
        // Recording the failure time makes the check above return null for the next day.
        if (bs == null) {
            repository.fetchTimes.put(s, now)
            return null
        }
        val bitmap = ImageStore.decodeBitmap(bs) ?: run {
            repository.fetchTimes.put(s, now)
            return null
        }
        sb.b_2.o0(file, bs)
        // After each successful write, files beyond the first 100 in SortOrder(11) order are
        // deleted.
        iconDir.listFiles()?.let { files ->
            files.sortedWith(SortOrder(11)).drop(100).forEach {
                it.delete()
            }
        }
        repository.memoryCache.put(s, bitmap)
        return bitmap
    } finally {
        lock.unlock()
    }
}
