package app.mail3;

import java.util.ArrayList;

import org.json.JSONObject;

public final class RelayContinuation extends r4.c_2 {
    public PendingLink L$0;
    public JSONObject L$1;
    public ArrayList L$2;
    public int label;
    public Object result;
    public final CloudSync cloudSync;

    public RelayContinuation(CloudSync cloudSync, r4.c_2 completion) {
        super(completion);
        this.cloudSync = cloudSync;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Sets label's top bit, then re-enters applyPendingLink (its frame: pending link, data,
        // parsed accounts) on the same cloudSync with this object.
        this.label |= 0x80000000;
        return this.cloudSync.applyPendingLink(this);
    }
}
