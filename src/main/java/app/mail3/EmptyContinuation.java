package app.mail3;

public final class EmptyContinuation extends p4.a_2 {
    /**
     * Single shared instance tied to SessionContextKey.INSTANCE (its key).
     */
    public static final EmptyContinuation instance = new EmptyContinuation(SessionContextKey.INSTANCE);

    public EmptyContinuation(p4.ContextElementKey key) {
        super(key);
    }
}
