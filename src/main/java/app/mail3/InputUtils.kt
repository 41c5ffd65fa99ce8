package app.mail3

/** Java-callable forms of the input checks in MailUtils.2.kt. */
object InputUtils {
    @JvmStatic fun normalizeAndTrim(value: String): String = normalizeAddressInput(value)

    @JvmStatic fun validateSenderName(value: String): String? = senderNameError(value)

    @JvmStatic fun validateRecipientAddress(value: String): String? = emailAddressError(value)
}

/** The error text for this sender name, or null when it is accepted. */
fun String.validateSenderName(): String? = senderNameError(this)
