// Stand-in for jsoup's SoftPool stack initializer (org.jsoup.internal.SoftPool, R8-merged Supplier): kind 3 gives new SoftReference(new ArrayDeque()).
package suppliers;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.function.Supplier;

public final class Factory implements Supplier<Object> {
    private final int kind;

    public Factory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind != 3) throw new UnsupportedOperationException("supplier kind " + kind + ", not served");
        return new SoftReference<>(new ArrayDeque<>());
    }
}
