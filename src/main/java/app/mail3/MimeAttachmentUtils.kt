/*
 * Finds the attachment parts of a MIME message and gives each a dotted child-index path that
 * findPart can walk back to the same part. collectAttachments recurses through nested multiparts
 * and builds paths such as "0.2" as it descends.
 */
package app.mail3

import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.internet.ContentType
import java.util.Locale

/** Attachment parts of a message, addressed by child-index paths such as "0.2" (as in collectInlineImages). */
object MimeAttachmentUtils {
    /**
     * Multipart containers never count. Other parts count if their disposition is attachment, or
     * if they are not marked inline and have a non-blank file name.
     */
    fun isAttachment(part: Part): Boolean =
        !part.isMimeType("multipart/*") &&
            (Part.ATTACHMENT.equals(part.disposition, ignoreCase = true) ||
                !Part.INLINE.equals(part.disposition, ignoreCase = true) && !part.fileName.isNullOrBlank())

    fun findPart(message: Part, path: String): Part {
        var part = message
        if (path.isEmpty()) return part
        for (index in path.split('.')) {
            val multipart = part.content as? Multipart
            val i = index.toIntOrNull()
            // Fails when the current part is not multipart or the segment is not a valid child
            // index.
            require(multipart != null && i != null && i in 0 until multipart.count) { "添付ファイルが見つかりません" }
            part = multipart.getBodyPart(i)
        }
        return part
    }

    // Names are kept at 200 characters; a nameless attachment is stored as "attachment".
    @JvmStatic
    fun collectAttachments(part: Part, path: String, depth: Int): List<IncomingAttachment> {
        require(depth < 30) { "メールの構造が複雑すぎます" }
        if (part.isMimeType("multipart/*")) {
            val multipart = part.content as Multipart
            // Child results keep their order, and at most 50 are kept at each level.
            return (0 until multipart.count).flatMap { index ->
                collectAttachments(multipart.getBodyPart(index), if (path.isEmpty()) "$index" else "$path.$index", depth + 1)
            }.take(50)
        }
        if (!isAttachment(part)) return emptyList()
        val name = part.fileName?.take(200)?.takeUnless { it.isBlank() } ?: "attachment"
        val mime = ContentType(part.contentType).baseType.lowercase(Locale.ROOT)
        return listOf(IncomingAttachment(path, part.size, name, mime))
    }
}
