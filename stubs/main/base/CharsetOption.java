// Stand-in for kotlin.Pair (final; nothing crosses): (first, second); key is first.
package base;

public final class CharsetOption {
    public final Object key;
    private final Object second;

    public CharsetOption(Object first, Object second) {
        this.key = first;
        this.second = second;
    }
}
