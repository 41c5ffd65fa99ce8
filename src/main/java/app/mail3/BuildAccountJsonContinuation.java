/*
 * Saved frame for a suspended CloudSync.pushAccounts call, keeping a JSONObject, a list, a Mutex
 * and an int across the suspension so pushAccounts can continue where it stopped.
 */
package app.mail3;

import java.util.ArrayList;

import org.json.JSONObject;

import coroutineimpl.ContinuationImpl;

/**
 * Holds the locals of a suspended CloudSync.pushAccounts call, including the Lock it holds.
 */
public final class BuildAccountJsonContinuation extends ContinuationImpl {
    public JSONObject L$0;
    public ArrayList L$1;
    public kotlinx.coroutines.sync.Mutex L$2;
    public int I$0;
    public Object result;
    public int label;
    public final CloudSync owner;

    public BuildAccountJsonContinuation(CloudSync cloudSync, ContinuationImpl continuation) {
        super(continuation);
        this.owner = cloudSync;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Stores the resumed value and sets label's sign bit, the coroutine flag that tells
        // pushAccounts to reuse this frame rather than start a fresh call.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.pushAccounts(null, null, this);
    }
}
