/*
 * One function object over a source JSONObject whose behaviour is chosen by kind: key filters for
 * kinds 0 and 1, id matching for kinds 2 and 3, and for any other kind a copy of an Account with
 * its colour taken from the source. JSONException from the source is rethrown unchanged through
 * sneakyThrow even though invoke declares no checked exceptions.
 */
package app.mail3;

import android.graphics.Color;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFilterFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final JSONObject source;

    public JsonFilterFunction(JSONObject jSONObject, int i) {
        this.kind = i;
        this.source = jSONObject;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        JSONObject jSONObject = this.source;
        try {
            switch (i) {
                case 0: {
                    String string = (String) obj;
                    // A key passes if it is not one of the two listed names and its value is a
                    // String; for {"version":"2","en":"hi","n":5} only "en" passes.
                    return !m4.a0_2.t0(new String[]{"version", "notice"}).contains(string) && (jSONObject.opt(string) instanceof String);
                }
                case 1: {
                    // Entry whose "expiresAt" (epoch seconds) is still in the future.
                    String string = (String) obj;
                    JSONObject optJSONObject = jSONObject.optJSONObject(string);
                    // Milliseconds are divided by 1000 to compare in seconds; a missing or
                    // non-object entry fails, and a missing expiresAt defaults to 0, which is
                    // never in the future.
                    return optJSONObject != null && optJSONObject.optLong("expiresAt", 0L) > System.currentTimeMillis() / 1000;
                }
                case 2:
                    // getString throws when the source has no "id", while optString on the element
                    // yields an empty string instead, so only the source side can fail.
                    return kotlin.jvm.internal.Intrinsics.areEqual(((JSONObject) obj).optString("id"), jSONObject.getString("id"));
                case 3:
                    return kotlin.jvm.internal.Intrinsics.areEqual(((JSONObject) obj).optString("id"), jSONObject.getString("id"));
                default: {
                    Account account = (Account) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(account, "it");
                    // parseColor returns a signed int, and masking with 0xffffffffL turns it into
                    // an unsigned value, so "#FF0000" gives -65536 and then 4294901760; an
                    // unparsable colour throws IllegalArgumentException, which is not caught here.
                    return Account.copy(account, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null,
                            Color.parseColor(jSONObject.getString("color")) & 0xffffffffL, 0, false, false, false, false,
                            null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, -16385, 4095);
                }
            }
        } catch (JSONException e) {
            throw JsonFilterFunction.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged; the
        // RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
