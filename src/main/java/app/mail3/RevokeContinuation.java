/*
 * Coroutine bodies that revoke the cloud session, chosen by variant. Calling invoke builds a fresh
 * instance through j, which keeps the variant and stores the scope in L$0, then runs m at once
 * with Unit. Variant 0 revokes only a pending link's token. Any other variant calls revoke without
 * a token and then wipes the locally stored cloud state.
 */
package app.mail3;

import org.json.JSONObject;

public final class RevokeContinuation extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int variant;
    public Object L$0;
    public final CloudSync this$0;

    public RevokeContinuation(CloudSync cloudSync, kotlin.coroutines.Continuation completion, int i) {
        super(2, completion);
        this.variant = i;
        this.this$0 = cloudSync;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.variant) {
            case 0: {
                Object result = j((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                ((RevokeContinuation) result).m(unit);
                return unit;
            }
            default:
                return ((RevokeContinuation) j((kotlinx.coroutines.CoroutineScope) p1, (kotlin.coroutines.Continuation) p2)).m(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object m(Object result) {
        switch (this.variant) {
            case 0: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.L$0;
                kotlin.ResultKt.throwOnFailure(result);
                CloudSync cloudSync = this.this$0;
                PendingLink linked = cloudSync.state;
                // state is cleared before the request is made, so a failed call still leaves no
                // pending link behind.
                cloudSync.state = null;
                if (linked != null) {
                    // A missing token makes getString throw JSONException. That and any request
                    // error are caught and dropped, so these errors do not escape m.
                    try {
                        String token = linked.identity.getString("token");
                        CloudSync.postApi(cloudSync, "mobile.revoke", new JSONObject(), token, 4);
                    } catch (Throwable t) {
                        kotlin.ResultKt.createFailure(t);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) this.L$0;
                kotlin.ResultKt.throwOnFailure(result);
                CloudSync cloudSync = this.this$0;
                Object response;
                try {
                    response = CloudSync.postApi(cloudSync, "mobile.revoke", new JSONObject(), null, 12);
                } catch (Throwable t) {
                    response = kotlin.ResultKt.createFailure(t);
                }
                // Success depends only on whether response is a kotlin.Result.Failure. The local wipe below runs
                // either way.
                boolean success = !(response instanceof kotlin.Result.Failure);
                CloudSync cloudSync2 = this.this$0;
                // Only the tokenCache clear runs under lock. The link, contacts, pending and
                // cookie entries are then overwritten with empty values outside the lock, whether
                // or not the revoke succeeded.
                synchronized (cloudSync2.lock) {
                    cloudSync2.tokenCache.clear();
                }
                cloudSync.saveCloudLink(new JSONObject());
                cloudSync.store.saveEncrypted("cloud-contacts", "[]");
                cloudSync.store.saveEncrypted("cloud-pending", "{}");
                cloudSync.store.saveEncrypted("mobile-web-cookie", "");
                return success;
            }
        }
    }

    @Override
    public final kotlin.coroutines.Continuation j(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.variant) {
            case 0: {
                RevokeContinuation revoke = new RevokeContinuation(this.this$0, continuation, 0);
                revoke.L$0 = value;
                return revoke;
            }
            default: {
                RevokeContinuation revoke = new RevokeContinuation(this.this$0, continuation, 1);
                revoke.L$0 = value;
                return revoke;
            }
        }
    }
}
