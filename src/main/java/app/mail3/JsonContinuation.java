/*
 * Saved frame for ApiHandler.sendMessage, keeping an Account, three Strings, a Draft and another
 * object across a suspension.
 */
package app.mail3;

import org.json.JSONException;

import coroutineimpl.ContinuationImpl;

public final class JsonContinuation extends ContinuationImpl {
    public Account L$0;
    public String L$1;
    public String L$2;
    public Draft L$3;
    public String L$4;
    public Object L$5;
    public Object result;
    public int label;
    public final ApiHandler owner;

    public JsonContinuation(ApiHandler apiHandler, ContinuationImpl continuation) {
        super(continuation);
        this.owner = apiHandler;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets label's sign bit to mark a resumption; because invokeSuspend declares no
        // exceptions, any Exception from sendMessage goes to r4.c_2.rethrow and is thrown from
        // here.
        try { return owner.sendMessage(null, this); } catch (Exception e) { throw r4.c_2.<RuntimeException>rethrow(e); }
    }
}
