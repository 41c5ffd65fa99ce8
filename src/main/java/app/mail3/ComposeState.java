package app.mail3;

import org.json.JSONException;
import org.json.JSONObject;

// handleNative の継続状態
public final class ComposeState extends r4.c_2 {
    public JSONObject json;
    public Object result;
    public int flags;
    public final ApiHandler owner;

    public ComposeState(ApiHandler owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) throws JSONException {
        this.result = result;
        // Only the sign bit is set; the lower bits of flags stay as they were.
        flags |= Integer.MIN_VALUE;
        // Both leading arguments are null; handleNative is re-entered with this same
        // object.
        return owner.handleNative(null, null, this);
    }
}
