package app.mail3

import org.json.JSONObject

suspend fun sendJsonIfSignedIn(client: ApiHandler, endpoint: String, payload: JSONObject) {
    // The payload is sent only when the check on the account email returns false.
    if (!i5.i_2.A0(client.accountState.stateFlow.value.email)) {
        client.accountState.sendJson(endpoint, payload)
    }
}
