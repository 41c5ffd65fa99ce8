/*
 * Coroutine body that saves one contact through the cloud API and keeps the server's returned
 * contact list, encrypted, in local storage. invoke builds a fresh instance bound to the
 * completion through j and runs m with Unit. m builds the request from id, name, email, reading
 * and any extra string fields, posts it to mobile.contacts.save, stores the contacts array under
 * cloud-contacts and returns it.
 */
package app.mail3;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mail.store.MailStore;

public final class CloudContactsSaveAction extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CloudSync handler;
    public final String id;
    public final String name;
    public final String email;
    public final String reading;
    public final Map extras;

    public CloudContactsSaveAction(CloudSync f0, String f1, String f2, String f3, String f4, Map f5, kotlin.coroutines.Continuation f6) {
        super(2, f6);
        this.handler = f0;
        this.id = f1;
        this.name = f2;
        this.email = f3;
        this.reading = f4;
        this.extras = f5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CloudContactsSaveAction) j((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation j(Object obj, kotlin.coroutines.Continuation completion) {
        return new CloudContactsSaveAction(this.handler, this.id, this.name, this.email, this.reading, this.extras, completion);
    }

    @Override
    public final Object m(Object obj) {
        try {
            // Rethrows before doing any work if the coroutine was resumed with a failure.
            kotlin.ResultKt.throwOnFailure(obj);
            JSONObject put = new JSONObject().put("id", this.id).put("name", this.name).put("email", this.email).put("reading", this.reading);
            // Extras are added after the fixed fields, so an extra keyed id, name, email or
            // reading replaces that field; each value is cast to String.
            for (Map.Entry entry : (Set<Map.Entry>) this.extras.entrySet()) {
                put.put((String) entry.getKey(), (String) entry.getValue());
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(put, "apply(...)");
            // A response without a contacts array makes getJSONArray throw, and nothing is saved.
            JSONArray jSONArray = CloudSync.postApi(this.handler, "mobile.contacts.save", put, null, 12).getJSONArray("contacts");
            MailStore mailStore = this.handler.store;
            String jSONArray2 = jSONArray.toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jSONArray2, "toString(...)");
            // The cache is written only after the server call and parsing have succeeded.
            mailStore.saveEncrypted("cloud-contacts", jSONArray2);
            return jSONArray;
        } catch (Throwable thrown) {
            // Checked exceptions leave m through rethrow as themselves, without being wrapped,
            // even though m declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged, so no value is ever
        // returned.
        throw (T) thrown;
    }
}
