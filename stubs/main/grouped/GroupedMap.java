// Plain stand-in for the internal androidx.compose.runtime.MultiValueMap (a value class over a MutableScatterMap), built by the dead Pending.keyMap copy: ctor(map).
package grouped;

public final class GroupedMap {
    public final Object map;

    public GroupedMap(Object map) {
        this.map = map;
    }
}
