package app.mail3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.ConcurrentHashMap

/** Sender photos: contacts first, then the sender domain's icon, kept in memory and in cacheDir. */
class ImageStore(@JvmField val context: Context) {
    /** When a fetch of an address last failed. */
    @JvmField val fetchTimes: MutableMap<String, Long> = ConcurrentHashMap()
    @JvmField val locks = ConcurrentHashMap<String, Mutex>()
    /** Decoded photos within a 4 MiB budget (BitmapCache weighs each by its bytes). */
    @Suppress("UNCHECKED_CAST")
    @JvmField val memoryCache = BitmapCache(4 * 1024 * 1024, 0) as LruCache<String, Bitmap>
    /** Limits the icon downloads running at once. */
    @JvmField val semaphore = Semaphore(4)

    suspend fun load(email: String, useDiskCache: Boolean): Bitmap? = loadSenderPhoto(this, useDiskCache, email)

    companion object {
        fun decodeBitmap(bytes: ByteArray?): Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

        /** The icon of the address's domain, fetched with the image fetcher's host and size checks. */
        @Suppress("UNUSED_PARAMETER")
        fun fetchIconBytes(store: ImageStore, address: String): ByteArray? =
            MailImageFetcher("https://" + address.substringAfterLast('@') + "/favicon.ico")?.bytes
    }
}
