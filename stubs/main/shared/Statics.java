// Plain stand-in for merged library internals reached only by dead copied library code in DynamicHolder: compose-runtime SlotTable entry collection and BC Classic McEliece GF squaring (GF.gf_sq_ext, package-private)
package shared;

import java.util.List;

public final class Statics {
    private Statics() {
    }

    public static List<Object> collectEntries(Object table, Integer index, int current, Object key) {
        throw new UnsupportedOperationException("SlotTable entry collection, not served");
    }

    public static int squareWide(short value) {
        throw new UnsupportedOperationException("Classic McEliece GF squaring, not served");
    }
}
