// Stand-in for org.jsoup.helper.Validate: checkNotNull(s) is Validate.notEmpty(s), checkArgument(message, test) is Validate.isTrue(test, message).
package validation;

import org.jsoup.helper.Validate;

public final class Lazies {
    private Lazies() {
    }

    public static void checkNotNull(String value) {
        Validate.notEmpty(value);
    }

    public static void checkArgument(String message, boolean test) {
        Validate.isTrue(test, message);
    }
}
