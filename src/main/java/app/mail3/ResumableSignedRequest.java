/*
 * Holds the state of listAccounts across suspensions and calls it again with itself each time it
 * is resumed.
 */
package app.mail3;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONException;

/**
 * Continuation for ApiHandler.listAccounts. The attempt and needsRetry fields survive suspension
 * between tries.
 */
public final class ResumableSignedRequest extends ContinuationImpl {
    public kotlinx.coroutines.sync.Mutex request;
    public int attempt;
    public int label;
    public final ApiHandler owner;
    public boolean needsRetry;
    public Object result;

    public ResumableSignedRequest(ApiHandler apiHandler, ContinuationImpl continuation) {
        super(continuation);
        this.owner = apiHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The saved value and the top bit of label are set first; listAccounts is then called
        // again with false and this object. Any Exception it throws goes to r4.c_2.rethrow, and
        // the exception returned from that call is thrown.
        try { return this.owner.listAccounts(false, this); } catch (Exception e) { throw r4.c_2.<RuntimeException>rethrow(e); }
    }
}
