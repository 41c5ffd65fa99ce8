package app.mail3;

public final class EmptyContinuation extends p4.a_2 {
    /**
     * Single shared instance tied to EmptyContinuationKey.INSTANCE.
     */
    public static final EmptyContinuation instance = new EmptyContinuation(EmptyContinuationKey.INSTANCE);

    public EmptyContinuation(p4.g_2 key) {
        super(key);
    }
}
