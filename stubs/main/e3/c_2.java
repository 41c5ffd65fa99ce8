// Stand-in for androidx.lifecycle.viewmodel.MutableCreationExtras (final, so held): ctor(initial) -> MutableCreationExtras(initial); a -> its extras map, get -> get.
package e3;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import java.util.Map;

public final class c_2 extends b_2 {
    public final MutableCreationExtras real;
    public final Map<CreationExtras.Key<?>, Object> a;

    public c_2(CreationExtras initial) {
        this.real = new MutableCreationExtras(initial);
        this.a = real.getExtras$lifecycle_viewmodel_release();
    }

    @Override
    public <T> T get(CreationExtras.Key<T> key) {
        return real.get(key);
    }
}
