/*
 * A zero-argument supplier: mode 0 returns a new random UUID on each call, and any other mode
 * returns the fixed string DEFAULT_TEST_TAG. The two shared instances cover both modes.
 */
package app.display;

import java.util.UUID;

public final class TestTagProvider extends intrinsics.Lambda implements functions.ConditionSupplier {
    public static final TestTagProvider UUID_PROVIDER = new TestTagProvider(0, 0);
    public static final TestTagProvider TEST_TAG_PROVIDER = new TestTagProvider(0, 1);
    public final int mode;

    public TestTagProvider(int i, int i2) {
        super(i);
        this.mode = i2;
    }

    @Override
    public final Object get() {
        return this.mode != 0 ? "DEFAULT_TEST_TAG" : UUID.randomUUID();
    }
}
