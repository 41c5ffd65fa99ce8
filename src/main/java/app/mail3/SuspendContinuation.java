package app.mail3;

public final class SuspendContinuation extends r4.c_2 {
    public Object result;
    public int label;
    public final ApiHandler owner;

    public SuspendContinuation(ApiHandler owner, r4.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    /**
     * Stores the resumed value and sets the sign bit of label before passing this back into
     * reloadAccounts.
     */
    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.reloadAccounts(this);
    }
}
