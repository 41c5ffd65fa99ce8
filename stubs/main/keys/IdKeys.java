// Stand-in for kotlin.collections.CollectionsKt (as read from its one call site): keysFor(id) is listOf(id).
package keys;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class IdKeys {
    private IdKeys() {
    }

    public static List<String> keysFor(String id) {
        return CollectionsKt.listOf(id);
    }
}
