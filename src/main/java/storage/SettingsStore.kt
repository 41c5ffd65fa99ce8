package storage

import app.mail.store.MailStore
import app.mail3.Account
import org.json.JSONObject

/** Account settings as the cloud sync sends them: MailStore's account JSON. */
object SettingsStore {
    fun toJson(account: Account): JSONObject = MailStore.toJson(account)
    fun fromJson(json: JSONObject): Account = MailStore.parseAccount(json)
}
