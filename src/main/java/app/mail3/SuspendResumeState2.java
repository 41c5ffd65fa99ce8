/*
 * Continuation state for ImageStore.load, keeping the key, flag and result across a suspension.
 */
package app.mail3;

public final class SuspendResumeState2 extends r4.c_2 {
    public int resumeFlags;
    public String key;
    public boolean flag;
    public Object result;
    public final ImageStore owner;

    public SuspendResumeState2(ImageStore owner, r4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        // Re-enters load with null and false, passing this object as the continuation.
        return this.owner.load(null, false, this);
    }
}
