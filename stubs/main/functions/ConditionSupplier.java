// Stand-in for kotlin.jvm.functions.Function0: implementers give invoke() or get(), each is the other.
package functions;

public interface ConditionSupplier<R> extends kotlin.jvm.functions.Function0<R> {
    @Override
    default R invoke() {
        return get();
    }

    default R get() {
        return invoke();
    }
}
