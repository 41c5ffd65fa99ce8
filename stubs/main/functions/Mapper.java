// Stand-in for kotlin.jvm.functions.Function1 (TwoWayConverter.convertToVector): apply(x) is invoke(x).
package functions;

public interface Mapper<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
    default R apply(P1 value) {
        return invoke(value);
    }
}
