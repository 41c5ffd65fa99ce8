package c0;

/**
 * R8-merged app Function0 lambdas (also the IDLE folder-open callback, runtime.MailCallback).
 * Kind 4 is the onClick FetchBlock's default kind builds from (MailViewModel, CoroutineScope,
 * MailWebController); nothing builds that FetchBlock kind, nor calls MailIdleWatcher.runIdleLoop,
 * so no body of this class is reachable and none can be read from its callers.
 */
public final class m_2 implements runtime.MailCallback {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public m_2(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final kotlin.Unit invoke() {
        throw new UnsupportedOperationException("c0.m_2 kind " + this.kind + " is built by no caller");
    }
}
