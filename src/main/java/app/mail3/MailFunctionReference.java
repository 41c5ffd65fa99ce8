package app.mail3;

import org.json.JSONObject;

public final class MailFunctionReference extends a5.g_2 implements z4.f_2 {
    public MailFunctionReference(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2, i3);
    }

    @Override
    public final Object c(Object p1, Object p2, Object p3) {
        String method = (String) p1;
        JSONObject params = (JSONObject) p2;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) p3;
        // Arguments must be a String, a JSONObject and a kotlin.coroutines.Continuation, or the casts throw
        // ClassCastException.
        return ((ApiHandler) this.d).handleRequest(method, params, completion);
    }
}
