package app.mail3

import org.json.JSONObject

/** The security settings as MailThreatAnalyzer.analyze normalizes and keys them. */
object SecuritySettings {
    fun normalize(settings: JSONObject): JSONObject = MailThreatAnalyzer.sanitizeSettings(settings)

    fun key(settings: JSONObject): String = MailThreatAnalyzer.buildCacheKey(settings)
}
