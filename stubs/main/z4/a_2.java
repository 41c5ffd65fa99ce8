// Stand-in for kotlin.jvm.functions.Function0: a() is invoke().
package z4;

public interface a_2<R> extends kotlin.jvm.functions.Function0<R> {
    R a();

    @Override
    default R invoke() {
        return a();
    }
}
