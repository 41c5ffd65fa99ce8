/*
 * A stateless key with a single shared instance, created once when the class is initialized.
 */
package app.mail3;

import p4.ContextElementKey;

public final class SessionContextKey implements ContextElementKey {
    public static final SessionContextKey INSTANCE;

    static {
        SessionContextKey key = new SessionContextKey();
        INSTANCE = key;
    }
}
