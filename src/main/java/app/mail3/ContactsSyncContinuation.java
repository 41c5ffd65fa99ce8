package app.mail3;

import java.util.LinkedHashMap;

// Continuation state for CloudSync.sendMail.
public final class ContactsSyncContinuation extends r4.c_2 {
    public String fourthString;
    public Object result;
    public LinkedHashMap map;
    public kotlinx.coroutines.sync.Mutex mutex;
    public int flags;
    public int intValue;
    public String firstString;
    public String secondString;
    public String thirdString;
    public final CloudSync outer;

    public ContactsSyncContinuation(CloudSync f0, r4.c_2 f1) {
        super(f1);
        this.outer = f0;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // Sets only the sign bit, so the lower 31 bits of flags keep their value.
        this.flags |= Integer.MIN_VALUE;
        // Re-enters sendMail with nulls for every other argument and this object last.
        return this.outer.sendMail(null, null, null, null, null, this);
    }
}
