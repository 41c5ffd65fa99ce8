/*
 * Downloads a remote image for display. A URL counts only if it is absolute https with a host, and
 * each address its host resolves to is screened before connecting. Redirects are followed in the
 * loop, with each target reparsed and rescreened. A 200 response is kept only when its type is
 * allowed and its body is at most 2 MiB, and other outcomes give null.
 */
package app.mail3

import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.URI

import javax.net.ssl.HttpsURLConnection

/** The image types the app shows (inline images too) and the remote image URLs it may load. */
internal object ImageUrls {
    /**
     * Matches the list sent in the Accept header, and supported returns this same set.
     */
    @JvmField val ALLOWED_TYPES = setOf("image/png", "image/jpeg", "image/gif", "image/webp", "image/bmp", "image/x-icon")
    val supported get() = ALLOWED_TYPES

    /** An absolute https URL with a host, else null. */
    fun parse(url: String): URI? = runCatching { URI(url) }.getOrNull()?.takeIf { it.scheme.equals("https", true) && !it.host.isNullOrEmpty() }
}

internal typealias ImageFormats = ImageUrls

internal object MailImageFetcher : (String) -> MailImageData? {
    override fun invoke(rawUrl: String): MailImageData? {
        var current = ImageUrls.parse(rawUrl) ?: return null
        // Up to four requests are made: the first plus at most three redirects, and a fourth
        // redirect ends the loop and falls through to the null below.
        repeat(4) {
            current.host.let { host ->
                // Refuse local, private and reserved addresses
                InetAddress.getAllByName(host).forEach { address ->
                    if (address.isAnyLocalAddress || address.isLoopbackAddress || address.isLinkLocalAddress || address.isSiteLocalAddress || address.isMulticastAddress) return null
                    val bytes = address.address.map { it.toInt() and 255 }
                    if (bytes.size == 16) {
                        // Worked case: a first byte of 0xfd gives 0xfd and 0xfe = 0xfc, so the
                        // address is refused.
                        if (bytes[0] and 0xfe == 0xfc) return null
                    } else if (bytes[0] == 0 || bytes[0] >= 224 || bytes[0] == 100 && bytes[1] in 64..127 || bytes[0] == 198 && bytes[1] in 18..19) return null
                }
            }
            val connection = current.toURL().openConnection() as HttpsURLConnection
            try {
                // Redirects are handled by the loop so that each target passes the address check.
                connection.instanceFollowRedirects = false
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.useCaches = false
                connection.setRequestProperty("User-Agent", "SampleApp/HTML-images")
                connection.setRequestProperty("Accept", "image/png,image/jpeg,image/gif,image/webp,image/bmp,image/x-icon")
                val status = connection.responseCode
                if (status in setOf(301, 302, 303, 307, 308)) {
                    val target = connection.getHeaderField("Location") ?: return null
                    current = ImageUrls.parse(current.resolve(target).toString()) ?: return null
                } else if (status == 200) {
                    val type = connection.contentType.orEmpty().split(';').first().trim().lowercase()
                    // A missing length reports -1 and passes here, so the read loop below enforces
                    // the limit, where require throws once the total would exceed 2 MiB.
                    if (type !in ImageUrls.ALLOWED_TYPES || connection.contentLength > 2 * 1024 * 1024) return null
                    return MailImageData(type, connection.inputStream.use { input -> ByteArrayOutputStream().also { output -> val buffer = ByteArray(8 * 1024); while (true) { val read = input.read(buffer); if (read < 0) break; require(output.size() + read <= 2 * 1024 * 1024); output.write(buffer, 0, read) } }.toByteArray() })
                } else return null
            } finally {
                connection.disconnect()
            }
        }
        return null
    }
}
