// Plain stand-in for an R8-merged Function0 lambda holding a library lazy {} body (kind 13, DynamicHolder kind 19: a copied compose-ui/core View helper nothing builds).
package b4;

import kotlin.jvm.functions.Function0;

public final class f_2 implements Function0<Object> {
    private final Object owner;
    private final int kind;

    public f_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        throw new UnsupportedOperationException("copied View-backed lazy body, not served");
    }
}
