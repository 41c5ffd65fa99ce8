// Plain stand-in for an R8-merged Function0 lambda; kind 14 is the dead TextInputServiceAndroid copy's baseInputConnection initializer (VariantHolder kind 16).
package lambdas;

import kotlin.jvm.functions.Function0;

public final class DeferredCall implements Function0<Object> {
    private final Object owner;
    private final int kind;

    public DeferredCall(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException("TextInputServiceAndroid input connection, not served");
    }
}
