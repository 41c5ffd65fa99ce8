package app.mail3;

import java.util.Set;

import org.json.JSONException;

import r4.ContinuationBase;

public final class ResumeState extends ContinuationBase {
    public Set pending;
    public Object result;
    public final CloudSync owner;
    public int bits;

    public ResumeState(CloudSync cloudSync, ContinuationBase completion) {
        super(completion);
        this.owner = cloudSync;
    }

    /**
     * Records the resumed value and sets the sign bit of bits. It then re-enters
     * removeDeletedAccounts with this object.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        bits |= Integer.MIN_VALUE;
        try { return owner.removeDeletedAccounts(null, null, this); } catch (Exception e) { throw r4.c_2.<RuntimeException>rethrow(e); }
    }
}
