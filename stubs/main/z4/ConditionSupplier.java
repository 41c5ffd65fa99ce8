// Stand-in for kotlin.jvm.functions.Function0 (under another name): load() is invoke().
package z4;

public interface ConditionSupplier<R> extends kotlin.jvm.functions.Function0<R> {
    R load();

    @Override
    default R invoke() {
        return load();
    }
}
