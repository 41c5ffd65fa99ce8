// Stand-in for kotlin.jvm.functions.Function0: a() is invoke().
package app.mail2;

public interface b_2<R> extends kotlin.jvm.functions.Function0<R> {
    R a();

    @Override
    default R invoke() {
        return a();
    }
}
