package app.runtime;

import app.mail3.MailRepository;

/**
 * R8-merged app Function0 lambdas; kind 2 (MailRepository, item id) is the condition of a pending
 * read's server update (RetryingFetch): true while the id still waits in pendingReads.
 */
public final class a2_2 implements kotlin.jvm.functions.Function0<Boolean> {
    public final int kind;
    public final Object first;
    public final Object second;

    public a2_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Boolean invoke() {
        return ((MailRepository) this.first).pendingReads.contains((String) this.second);
    }
}
