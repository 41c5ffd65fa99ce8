/*
 * Holds the suspended locals of ApiHandler.security between resumptions and calls security again
 * once the awaited value arrives.
 */
package app.mail3;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

// Continuation state for ApiHandler.security.
public final class AuthSyncContinuation extends r4.c_2 {
    public Object result;
    public boolean flag2;
    public int flags;
    public int label;
    public boolean flag;
    public String token;
    public JSONObject json;
    public String email;
    public String name;
    public Object state;
    public Object value;
    public final ApiHandler outer;

    public AuthSyncContinuation(ApiHandler f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) throws IOException, URISyntaxException, NoSuchAlgorithmException, JSONException {
        // The resumed value goes into state, not into result, before re-entry.
        this.state = obj;
        // Setting the sign bit of flags before re-entry is the marker that security sees on this
        // resumption.
        this.flags |= Integer.MIN_VALUE;
        // Re-enters security with nulls and this object; its checked exceptions pass
        // straight through.
        return ApiHandler.security(this.outer, null, null, this);
    }
}
