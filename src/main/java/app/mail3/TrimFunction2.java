/*
 * Provides a shared Function1 that returns its String argument trimmed by
 * kotlin.text.StringsKt.trim. The constructor arguments pass that function's name and signature to
 * the superclass.
 */
package app.mail3;

public final class TrimFunction2 extends a5.g_2 implements kotlin.jvm.functions.Function1 {
    public static final TrimFunction2 INSTANCE = new TrimFunction2(1, kotlin.text.StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0) {
        return kotlin.text.StringsKt.trim((String)p0).toString();
    }
}
