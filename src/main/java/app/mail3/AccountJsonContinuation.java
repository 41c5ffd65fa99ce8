package app.mail3;

import org.json.JSONException;
import org.json.JSONObject;

// Continuation state for ApiHandler.search.
public final class AccountJsonContinuation extends r4.c_2 {
    public Object query;
    public Object result;
    public int label;
    public String text;
    public JSONObject json;
    public Account account;
    public final ApiHandler outer;

    public AccountJsonContinuation(ApiHandler f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) throws JSONException {
        this.result = obj;
        // Sets only the sign bit of label; the lower bits are untouched.
        this.label |= Integer.MIN_VALUE;
        // Re-enters the static search with the owning handler passed explicitly and this
        // object last.
        return ApiHandler.search(this.outer, null, null, this);
    }
}
