// Stand-in for kotlin.jvm.functions.Function1: e(p1) is invoke(p1).
package z4;

public interface c_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
    R e(P1 p1);

    @Override
    default R invoke(P1 p1) {
        return e(p1);
    }
}
