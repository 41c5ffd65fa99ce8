/*
 * Sends the payload only when the account's stored email is not blank.
 */
package app.mail3

import org.json.JSONObject

suspend fun sendJsonIfSignedIn(client: ApiHandler, endpoint: String, payload: JSONObject) {
    if (!client.accountState.stateFlow.value.email.isBlank()) {
        client.accountState.sendJson(endpoint, payload)
    }
}
