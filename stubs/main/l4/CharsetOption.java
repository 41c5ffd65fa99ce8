// Stand-in for kotlin.Pair (final; nothing crosses): (first, second); m4.MapCapacity.mapOf turns these into real Pairs.
package l4;

public final class CharsetOption {
    public final Object first;
    public final Object second;

    public CharsetOption(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
