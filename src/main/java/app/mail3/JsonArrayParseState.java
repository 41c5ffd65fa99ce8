/*
 * Continuation state for ApiHandler.getRecipientHistory, holding the array and result across a
 * suspension.
 */
package app.mail3;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayParseState extends r4.c_2 {
    public int resumeFlags;
    public JSONArray array;
    public Object result;
    public final ApiHandler repository;

    public JsonArrayParseState(ApiHandler repository, r4.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object m(Object obj) throws JSONException {
        this.result = obj;
        // The sign bit is set before re-entering getRecipientHistory with this same object, so the
        // re-entered call can tell a resumption from a first call.
        this.resumeFlags |= Integer.MIN_VALUE;
        return ApiHandler.getRecipientHistory(this.repository, this);
    }
}
