/*
 * Static setup sets DEFAULT_MODE to 0 and builds a PreviewState with the fixed test-tag provider.
 */
package app.display;

import runtime.PreviewState;

public abstract class PreviewDefaults {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        TestTagProvider tagProvider = TestTagProvider.TEST_TAG_PROVIDER;
        new PreviewState(tagProvider);
    }
}
