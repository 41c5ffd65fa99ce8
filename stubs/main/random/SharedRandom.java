// Stand-in for kotlin.random.Random.Default's private defaultRandom: instance.
package random;

public final class SharedRandom {
    public static final RandomSource instance = new RandomSource();

    private SharedRandom() {
    }
}
