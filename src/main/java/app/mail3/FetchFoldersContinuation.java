package app.mail3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import app.mail.bridge.DynamicHolder;

// Continuation state for DynamicHolder.handlePurge.
public final class FetchFoldersContinuation extends r4.c_2 {
    public ArrayList arrayList;
    public int label;
    public List list;
    public Object result;
    public Account account;
    public String firstString;
    public String secondString;
    public final DynamicHolder outer;

    public FetchFoldersContinuation(DynamicHolder f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) throws JSONException {
        this.result = obj;
        // Sets only the sign bit of label, leaving its lower 31 bits as they were.
        this.label |= Integer.MIN_VALUE;
        // Re-enters handlePurge with nulls for the inputs and this object as the last argument.
        return this.outer.handlePurge(null, null, this);
    }
}
