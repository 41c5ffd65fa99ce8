/*
 * Runs one of ten coroutine bodies chosen by taskId: cloud contact and recipient calls, draft
 * saving, an error message, lifecycle observer registration, PDF page rendering, preview file
 * writing, a notification permission request and S/MIME signature checking. Each instance holds a
 * receiver and an input. Both create and invoke go through j, which builds a fresh instance with
 * the same taskId and a typed receiver and input. Then m runs the chosen body once. Tasks 0 and 7
 * take the coroutine scope handed to j as their receiver, and every other task keeps the receiver
 * it was built with.
 */
package androidx.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.ParcelFileDescriptor
import app.runtime.k1_2
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.security.cert.CertPathBuilder
import java.security.cert.CertStore
import java.security.cert.CertificateException
import java.security.cert.CollectionCertStoreParameters
import java.security.cert.PKIXBuilderParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509CertSelector
import java.security.cert.X509Certificate
import java.util.Date
import java.util.Locale
import java.util.Properties
import java.util.UUID
import app.mail3.AccountStore
import app.mail3.CloudSync
import app.mail3.CryptoProviders
import app.mail3.Draft
import app.mail3.ErrorMessages
import app.mail3.MailViewModel
import app.mail3.PdfPreviewFile
import app.mail3.StepFailure
import app.mail3.signatureOutcome
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive

/**
 * Implements Function2 so that it can be called as a two-argument suspend lambda of scope and
 * continuation.
 */
class BackgroundTaskLambda : r4.KotlinSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Selects the body in j and m. Any id outside 0 to 8 is built as 9 by j and runs m's else
     * branch.
     */
    val taskId: Int
    /**
     * Mutable because tasks 0 and 7 assign it after construction, in j.
     */
    var receiver: Any? = null
    /**
     * Holds the per-task argument, cast to the task's expected type in j and again in m.
     */
    val input: Any?

    constructor(receiver: Any?, input: Any?, completion: kotlin.coroutines.Continuation<Any?>?, taskId: Int) : super(2, completion) {
        this.taskId = taskId
        this.receiver = receiver
        this.input = input
    }

    // The receiver is filled in afterwards with the coroutine scope.
    constructor(input: Any?, completion: kotlin.coroutines.Continuation<Any?>?, taskId: Int) : super(2, completion) {
        this.taskId = taskId
        this.input = input
    }

    /**
     * A fresh instance from j carries the call, so this instance's receiver is never overwritten.
     * m then runs at once with Unit as the previous result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as kotlinx.coroutines.CoroutineScope
        val completion = p2 as kotlin.coroutines.Continuation<*>
        return when (taskId) {
            // For these tasks m returns unit anyway, so returning Unit gives the same value.
            0, 4, 5, 8 -> {
                (j(scope, completion) as BackgroundTaskLambda).m(Unit)
                Unit
            }
            else -> (j(scope, completion) as BackgroundTaskLambda).m(Unit)
        }
    }

    /**
     * Tasks 0 and 7 use the coroutine scope passed in as value as their receiver, because their
     * bodies cast receiver to kotlinx.coroutines.CoroutineScope. All other tasks copy the receiver they were built with.
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> = j(value, completion)

    /**
     * A failed result is not handed to m directly: its exception goes through x3.t_2.r first, and
     * a successful result is passed as its value.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? = m(result.exceptionOrNull()?.let { x3.t_2.r(it) } ?: result.getOrNull())

    /**
     * A cast that does not match the task's expected type throws ClassCastException here, before
     * any body runs.
     */
    fun j(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val continuation = completion as kotlin.coroutines.Continuation<Any?>
        return when (taskId) {
            // Built without a receiver, so the coroutine scope in value becomes the receiver that
            // task 0 later casts.
            0 -> {
                val task = BackgroundTaskLambda(input as q_2, continuation, 0)
                task.receiver = value
                task
            }
            1 -> BackgroundTaskLambda(receiver as CloudSync, input as String, continuation, 1)
            2 -> BackgroundTaskLambda(receiver as CloudSync, input as List<*>, continuation, 2)
            3 -> BackgroundTaskLambda(receiver as CloudSync, input as JSONArray, continuation, 3)
            4 -> BackgroundTaskLambda(receiver as AccountStore, input as Draft, continuation, 4)
            5 -> BackgroundTaskLambda(receiver as MailViewModel, input as Exception, continuation, 5)
            6 -> BackgroundTaskLambda(receiver as File, input as k1_2, continuation, 6)
            // Task 7 also takes value as its receiver, because verifySignature casts it to a
            // CoroutineScope.
            7 -> {
                val task = BackgroundTaskLambda(input as ByteArray, continuation, 7)
                task.receiver = value
                task
            }
            // Task 9 is built by the branch below for every id not matched above.
            8 -> BackgroundTaskLambda(receiver as Context, input as androidx.activity.result.ActivityResultLauncher<*>, continuation, 8)
            else -> BackgroundTaskLambda(receiver as Context, input as PdfPreviewFile, continuation, 9)
        }
    }

    /** Checks the S/MIME signature of a raw message and describes the outcome as JSON. */
    private fun verifySignature(result: Any?): JSONObject {
        // Outcomes come from signatureOutcome with a status of "verified", "invalid" or
        // "unverified" and a reason string. Extra fields are added only on the
        // certificate_not_trusted and verified paths.
        val scope = receiver as kotlinx.coroutines.CoroutineScope
        x3.t_2.R(result)
        // Sits outside the try, so cancellation propagates instead of becoming an
        // "unsupported_or_malformed" outcome.
        scope.coroutineContext.ensureActive()
        val raw = input as ByteArray
        // Seconds since the epoch. The same instant is used for validity checks, path building and
        // expiresAt.
        val checkedAt = System.currentTimeMillis() / 1000
        val provider = CryptoProviders.provider
        // Messages above 8 MiB are not parsed.
        if (raw.size > 8388608) {
            return signatureOutcome(checkedAt, "unverified", "size_limit")
        }
        try {
            val message = MimeMessage(Session.getInstance(Properties()), ByteArrayInputStream(raw))
            // Lowercased so that the case-sensitive "signed-data" check below matches any header
            // casing.
            val contentType = (message.contentType ?: "").lowercase(Locale.ROOT)
            val contentTypeHeaders = message.getHeader("Content-Type")
            // Exactly one Content-Type header is required, so a message with a missing or repeated
            // header is rejected before its structure is examined.
            if (contentTypeHeaders == null || contentTypeHeaders.size != 1) {
                return signatureOutcome(checkedAt, "unverified", "original_signed_message_required")
            }
            val signed: x6.c_2
            // A detached signature must have exactly two parts, and the second part carries the
            // PKCS#7 signature.
            if (message.isMimeType("multipart/signed")) {
                val multipart = message.content as MimeMultipart
                if (multipart.count != 2) {
                    return signatureOutcome(checkedAt, "unverified", "unsupported_or_malformed")
                }
                val signaturePart = multipart.getBodyPart(1)
                if (!signaturePart.isMimeType("application/pkcs7-signature") &&
                    !signaturePart.isMimeType("application/x-pkcs7-signature")
                ) {
                    return signatureOutcome(checkedAt, "unverified", "unsupported_or_malformed")
                }
                signed = y8.b_2(multipart)
            } else if ((message.isMimeType("application/pkcs7-mime") ||
                    message.isMimeType("application/x-pkcs7-mime")) &&
                contentType.contains("signed-data", ignoreCase = false)
            ) {
                signed = y8.b_2(message)
            } else {
                return signatureOutcome(checkedAt, "unverified", "original_signed_message_required")
            }

            // The From header must appear once and parse under strict rules into one non-group
            // address, otherwise the sender is treated as unavailable.
            val fromHeaders = message.getHeader("From") ?: emptyArray<String>()
            val addresses: Array<InternetAddress> = if (fromHeaders.size != 1) {
                arrayOf()
            } else {
                InternetAddress.parseHeader(fromHeaders.single() as String, true)
            }
            if (addresses.size != 1 || addresses[0].isGroup) {
                return signatureOutcome(checkedAt, "unverified", "sender_unavailable")
            }
            // Lowercased so that it compares equally with the lowercased certificate e-mails
            // below.
            val sender = addresses[0].address.lowercase(Locale.ROOT)

            // Allows between one and eight signers. An empty list or more than eight gives
            // signer_certificate_required.
            val signers = ArrayList<Any?>(signed.c().c)
            if (signers.isEmpty() || signers.size > 8) {
                return signatureOutcome(checkedAt, "unverified", "signer_certificate_required")
            }
            // More than 32 embedded certificates is treated as malformed.
            val holders = signed.a().getMatches(null) as ArrayList<*>
            if (holders.size > 32) {
                return signatureOutcome(checkedAt, "unverified", "unsupported_or_malformed")
            }
            // All embedded certificates are converted, including any intermediates, so that they
            // can feed the CertStore used for path building.
            val chainCertificates = holders.map { holder ->
                val converter = r0.b_2(14)
                converter.d = v6.d_2(provider)
                converter.A(holder as u6.a_2)
            }

            val certificates = JSONArray()
            // Starts 600 seconds after checkedAt and is lowered to each signer's notAfter. With
            // checkedAt 1000, notAfter 1300 gives 1300, while notAfter 5000 keeps 1600.
            var expiresAt = 600 + checkedAt
            for (signerEntry in signers) {
                val signer = signerEntry as x6.i_2
                // Each signer must match exactly one embedded certificate. Zero matches or several
                // matches stop with signer_certificate_required.
                val matching = (signed.a().getMatches(null) as ArrayList<*>).filter { signer.a.a(it as u6.a_2) }
                if (matching.size != 1) {
                    return signatureOutcome(checkedAt, "unverified", "signer_certificate_required")
                }
                val holder = matching.single() as u6.a_2
                val converter = r0.b_2(14)
                converter.d = v6.d_2(provider)
                val certificate: X509Certificate = converter.A(holder)
                val checkedAtMillis = checkedAt * 1000
                try {
                    // A certificate that is not yet valid also throws a CertificateException
                    // subclass, so it is reported as certificate_expired too.
                    certificate.checkValidity(Date(checkedAtMillis))
                } catch (e: CertificateException) {
                    return signatureOutcome(checkedAt, "invalid", "certificate_expired")
                }

                val algorithmNames = f4.m_2(10)
                val algorithmFinder = l9.b_2()
                val contentVerifierBuilder = m9.b_2(0)
                contentVerifierBuilder.a = m9.d_2(r0.b_2(provider, 6))
                val contentVerifierProvider = contentVerifierBuilder.a(holder)
                val digestBuilder = m9.b_2(1)
                digestBuilder.a = m9.d_2(r0.b_2(provider, 6))
                val digestProvider = v3.i_2(digestBuilder, 26)
                val verifier = f4.i_2()
                verifier.q = algorithmNames
                verifier.p = algorithmFinder
                verifier.c = contentVerifierProvider
                verifier.d = digestProvider
                // The signature check runs before the sender and purpose checks, so a bad
                // signature reports signature_mismatch even when the addresses differ.
                if (!signer.b(verifier)) {
                    return signatureOutcome(checkedAt, "invalid", "signature_mismatch")
                }

                // Without subject alternative names, the e-mail attributes of the subject are used.
                val emails: List<String>
                // getSubjectAlternativeNames yields [type, value] pairs, and type 1 is the
                // rfc822Name e-mail form. If alternative names exist but none is an e-mail, the
                // list is empty and the result is sender_mismatch.
                if (certificate.subjectAlternativeNames == null) {
                    emails = q6.d_2.h(holder.c.d.X).k(r6.c_2.c).map {
                        it.h().d.toString().lowercase(Locale.ROOT)
                    }
                } else {
                    val alternativeNames = certificate.subjectAlternativeNames
                    emails = alternativeNames
                        .filter { it[0] == 1 }
                        .map { it[1].toString().lowercase(Locale.ROOT) }
                }
                if (!emails.contains(sender)) {
                    return signatureOutcome(checkedAt, "invalid", "sender_mismatch")
                }

                // A null keyUsage or extendedKeyUsage means the extension is absent, and that
                // passes its check.
                val keyUsage = certificate.keyUsage
                val extendedKeyUsage = certificate.extendedKeyUsage
                // Key usage has to allow digitalSignature or nonRepudiation.
                if (keyUsage != null &&
                    !(keyUsage.size > 0 && keyUsage[0]) &&
                    !(keyUsage.size > 1 && keyUsage[1])
                ) {
                    return signatureOutcome(checkedAt, "unverified", "certificate_purpose")
                }
                // Extended key usage has to allow e-mail protection or any purpose.
                if (extendedKeyUsage != null &&
                    !extendedKeyUsage.contains("1.3.6.1.5.5.7.3.4") &&
                    !extendedKeyUsage.contains("2.5.29.37.0")
                ) {
                    return signatureOutcome(checkedAt, "unverified", "certificate_purpose")
                }

                // The display name is the subject common name capped at 200 characters, or the
                // sender address when there is none. The issuer is the issuer common name capped
                // at 200 characters, or empty.
                val info = JSONObject().put("email", sender)
                val commonName = r6.c_2.b
                val subjectNames = q6.d_2.h(holder.c.d.X).k(commonName)
                val subjectName = if (subjectNames.isEmpty()) null else subjectNames[0]
                val subjectCommonName = subjectName?.h()?.d?.toString()
                val withName = info.put(
                    "name",
                    if (subjectCommonName != null) subjectCommonName.take(200) else sender
                )
                val issuerNames = q6.d_2.h(holder.c.d.x).k(commonName)
                val issuerName = if (issuerNames.isEmpty()) null else issuerNames[0]
                val issuerCommonName = issuerName?.h()?.d?.toString()
                val issuer = (if (issuerCommonName != null) issuerCommonName.take(200) else null) ?: ""
                val withIssuer = withName.put("issuer", issuer)
                    .put("validUntil", certificate.notAfter.time / 1000)
                // SHA-256 over the DER encoding. The entry is appended before the trust check, so
                // a not-trusted outcome still lists this certificate.
                val fingerprint = MessageDigest.getInstance("SHA-256").digest(certificate.encoded)
                certificates.put(withIssuer.put("fingerprint", fingerprint.joinToString("", transform = a0.c_2(14) as Function1<Byte, CharSequence>)))

                // Builds a PKIX path from the signer certificate to the anchors in
                // CryptoProviders.defaultLazy at checkedAt, without revocation checks, with at
                // most 8 intermediates, using the message's own certificates as candidates.
                try {
                    val selector = X509CertSelector()
                    selector.certificate = certificate
                    @Suppress("UNCHECKED_CAST")
                    val trustAnchors = CryptoProviders.defaultLazy.value as Set<TrustAnchor>
                    val parameters = PKIXBuilderParameters(trustAnchors, selector)
                    parameters.date = Date(checkedAtMillis)
                    parameters.isRevocationEnabled = false
                    parameters.maxPathLength = 8
                    parameters.addCertStore(
                        CertStore.getInstance("Collection", CollectionCertStoreParameters(chainCertificates), provider)
                    )
                    CertPathBuilder.getInstance("PKIX", provider).build(parameters)
                } catch (e: Exception) {
                    // The signature has already been checked by this point, so integrity is true
                    // even though trust failed. The loop stops at the first untrusted signer.
                    return signatureOutcome(checkedAt, "unverified", "certificate_not_trusted")
                        .put("integrity", true)
                        .put("certificates", certificates)
                }
                // Keeps the earliest expiry over all signers, capped by the initial 600-second
                // window.
                expiresAt = Math.min(expiresAt, certificate.notAfter.time / 1000)
            }
            // Reached only after every signer passes every check.
            return signatureOutcome(checkedAt, "verified", "verified")
                .put("integrity", true)
                .put("expiresAt", expiresAt)
                .put("certificates", certificates)
        } catch (e: x6.e_2) {
            // Exceptions of type x6.e_2 from anywhere in the try are reported as an invalid
            // signature.
            return signatureOutcome(checkedAt, "invalid", "signature_mismatch")
        } catch (e: Exception) {
            // Any other failure, such as a parse error or a failed cast of the content, is
            // reported as unsupported_or_malformed.
            return signatureOutcome(checkedAt, "unverified", "unsupported_or_malformed")
        }
    }

    /**
     * Runs the body for taskId once. Tasks 1, 2, 3, 6, 7 and 9 return a result, and the rest
     * return Unit.
     */
    fun m(result: Any?): Any? {
        val unit = Unit
        when (taskId) {
            0 -> {
                x3.t_2.R(result)
                val scope = receiver as kotlinx.coroutines.CoroutineScope
                val lifecycleScope = input as q_2
                val lifecycle = lifecycleScope.c
                // Registers the observer only when currentState compares at least o_2.INITIALIZED.
                // Otherwise the scope that received this task is cancelled.
                if (lifecycle.currentState >= o_2.INITIALIZED) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    scope.coroutineContext.cancel(null)
                }
                return unit
            }
            1 -> {
                x3.t_2.R(result)
                val cloud = receiver as CloudSync
                // The server reply must contain a "contacts" array, because getJSONArray throws
                // JSONException when it is absent. The array is stored under "cloud-contacts" and
                // returned.
                val params = JSONObject().put("id", input as String)
                val contacts = cloud.postApi("mobile.contacts.delete", params)
                    .getJSONArray("contacts")
                cloud.store.W("cloud-contacts", contacts.toString())
                return contacts
            }
            2 -> {
                x3.t_2.R(result)
                val cloud = receiver as CloudSync
                // Each element must be a Map, which becomes one JSONObject row of the import
                // request.
                val rows = (input as List<*>).map { JSONObject(it as Map<*, *>) }
                val params = JSONObject().put("contacts", JSONArray(rows))
                val contacts = cloud.postApi("mobile.contacts.import", params)
                    .getJSONArray("contacts")
                cloud.store.W("cloud-contacts", contacts.toString())
                return contacts
            }
            3 -> {
                x3.t_2.R(result)
                val cloud = receiver as CloudSync
                val params = JSONObject().put("history", input as JSONArray)
                val history = cloud.postApi("mobile.recipients", params)
                    .optJSONArray("history")
                // Unlike tasks 1 and 2, a missing "history" array yields an empty JSONArray, and
                // nothing is stored.
                return history ?: JSONArray()
            }
            4 -> {
                x3.t_2.R(result)
                val store = (receiver as AccountStore).store
                val draft = input as Draft
                // Every Draft field is serialized and the JSON text is written under the single
                // key "draft".
                val json = JSONObject()
                json.put("accountId", draft.accountId)
                json.put("to", draft.to)
                json.put("cc", draft.cc)
                json.put("bcc", draft.bcc)
                json.put("subject", draft.subject)
                json.put("body", draft.body)
                json.put("inReplyTo", draft.inReplyTo)
                json.put("references", draft.references)
                json.put("savedAt", draft.savedAt)
                json.put("queueId", draft.queueId)
                store.W("draft", json.toString())
                return unit
            }
            5 -> {
                x3.t_2.R(result)
                val viewModel = receiver as MailViewModel
                val exception = input as Exception
                // The fixed prefix is joined to the text that ErrorMessages.format builds for a
                // StepFailure labeled "WIDGET".
                viewModel.showError(
                    "\u30e1\u30fc\u30eb\u753b\u9762\u306f\u4f7f\u7528\u3067\u304d\u307e\u3059\u304c\u3001\u30a6\u30a3\u30b8\u30a7\u30c3\u30c8\u3092\u66f4\u65b0\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002 " +
                        ErrorMessages.format(StepFailure("WIDGET", exception))
                )
                return unit
            }
            6 -> {
                x3.t_2.R(result)
                // The nested use blocks close the page, then the renderer, then the descriptor,
                // and they do this on failure as well.
                val descriptor = ParcelFileDescriptor.open(receiver as File, ParcelFileDescriptor.MODE_READ_ONLY)
                val pageIndex = input as k1_2
                return descriptor.use {
                    PdfRenderer(descriptor).use { renderer ->
                        val pageCount = renderer.pageCount
                        // An empty document throws IllegalArgumentException instead of opening a
                        // page.
                        if (pageCount <= 0) {
                            throw IllegalArgumentException("PDF\u306b\u8868\u793a\u3067\u304d\u308b\u30da\u30fc\u30b8\u304c\u3042\u308a\u307e\u305b\u3093")
                        }
                        // The requested index goes through sb.b_2.t together with the bounds 0 and
                        // pageCount - 1.
                        renderer.openPage(sb.b_2.t(pageIndex.intValue, 0, pageCount - 1)).use { page ->
                            // Fit the page into 1200 x 2400 pixels.
                            val scale = Math.min(1200.0f / page.width, 2400.0f / page.height)
                            val width = (page.width * scale).toInt()
                            val height = (page.height * scale).toInt()
                            // Each dimension is raised to at least 1 pixel, because truncation can
                            // give 0 for very thin pages.
                            val bitmap = Bitmap.createBitmap(
                                if (width < 1) 1 else width,
                                if (height < 1) 1 else height,
                                Bitmap.Config.ARGB_8888
                            )
                            // A new ARGB_8888 bitmap starts transparent, so it is filled with
                            // white to give the page a background.
                            bitmap.eraseColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            // Returns the bitmap together with the total page count.
                            Pair(bitmap, pageCount)
                        }
                    }
                }
            }
            7 -> return verifySignature(result)
            8 -> {
                x3.t_2.R(result)
                // The request is made only on API 33 or higher, and only when a.a_2.s returns
                // nonzero for the permission.
                if (Build.VERSION.SDK_INT >= 33 &&
                    a.a_2.s(receiver as Context, "android.permission.POST_NOTIFICATIONS") != 0
                ) {
                    (input as androidx.activity.result.ActivityResultLauncher<Any?>).launch("android.permission.POST_NOTIFICATIONS")
                }
                return unit
            }
            else -> {
                x3.t_2.R(result)
                // A random UUID gives each preview its own directory under the cache, so previews
                // with the same file name do not collide.
                val directory = File((receiver as Context).cacheDir, "attachments/pdf-preview-" + UUID.randomUUID())
                directory.mkdirs()
                val previewFile = input as PdfPreviewFile
                val name = previewFile.fileName
                // Keep only the last path segment and drop control characters.
                val baseName = name.substringAfterLast('/', name)
                val leafName = baseName.substringAfterLast('\\', baseName)
                val visibleName = leafName.filterNot { Character.isISOControl(it) }
                // Caps the name at 150 characters after control characters are removed.
                val trimmedName = visibleName.take(150)
                // A name rejected by isBlank, or equal to "." or "..", falls back to
                // "attachment". Either way the file is created directly inside directory.
                val safeName = if (!trimmedName.isBlank() && trimmedName != "." && trimmedName != "..") {
                    trimmedName
                } else {
                    null
                }
                val file = File(directory, safeName ?: "attachment")
                // Writes the preview bytes through sb.b_2.o0 and returns the File.
                sb.b_2.o0(file, previewFile.data)
                return file
            }
        }
    }
}
