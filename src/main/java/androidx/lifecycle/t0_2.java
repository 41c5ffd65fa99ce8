package androidx.lifecycle;

/**
 * R8-merged app Function0 lambdas built with the MainActivity. Kind 5 is the onClick of the button
 * in MainScreenContent kind 1, a kind nothing builds (MainActivity composes kinds 3 and 0 only),
 * so no body of this class is reachable and none can be read from its callers.
 */
public final class t0_2 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final jp.ellatro.mail.lite.MainActivity activity;
    public final int kind;

    public t0_2(jp.ellatro.mail.lite.MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final kotlin.Unit invoke() {
        throw new UnsupportedOperationException("androidx.lifecycle.t0_2 kind " + this.kind + " is built by no caller");
    }
}
