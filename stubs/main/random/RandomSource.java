// Stand-in for kotlin.random.AbstractPlatformRandom, the type of Random.Default's platform instance: javaRandom() is getImpl(), on JDK 8+ ThreadLocalRandom.current() as in kotlin.random.jdk8.PlatformThreadLocalRandom.
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class RandomSource extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        return ThreadLocalRandom.current();
    }

    public Random javaRandom() {
        return getImpl();
    }
}
