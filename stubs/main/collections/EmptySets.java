// Stand-in for kotlin.collections.EmptySet: INSTANCE is SetsKt.emptySet().
package collections;

import java.util.Set;

public final class EmptySets {
    public static final Set INSTANCE = kotlin.collections.SetsKt.emptySet();

    private EmptySets() {
    }
}
