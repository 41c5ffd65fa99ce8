/*
 * Immutable holder of an integer key level, with shared constants for levels 8, 9 and 10.
 */
package crypto.key;

public final class KeyLevel {

    public static final KeyLevel SIZE_8 = new KeyLevel(8);
    public static final KeyLevel SIZE_9 = new KeyLevel(9);
    public static final KeyLevel SIZE_10 = new KeyLevel(10);

    public final int level;

    public KeyLevel(int level) {
        this.level = level;
    }

}
