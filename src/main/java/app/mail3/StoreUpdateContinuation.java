/*
 * Keeps the UpdateDataHost passed in; m stores the incoming value in result, sets the sign bit of
 * label and calls updateAll on that host with null, passing this object as the continuation for
 * that call.
 */
package app.mail3;

import java.util.ArrayList;

public final class StoreUpdateContinuation extends r4.c_2 {
    public kotlinx.coroutines.sync.Mutex lock;
    public kotlin.jvm.internal.Ref.BooleanRef holder;
    public Account account;
    public ArrayList items;
    public int label;
    public final UpdateDataHost repository;
    public Object result;

    public StoreUpdateContinuation(UpdateDataHost updateDataHost, r4.c_2 continuation) {
        super(continuation);
        this.repository = updateDataHost;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.updateAll(null, this);
    }
}
