// Stand-in for org.jsoup.safety.Cleaner (the same class as domsafe.Sanitizer, which it extends so that DynamicHolder takes it): ctor(safelist) is Cleaner(safelist).
package safety;

import domsafe.Sanitizer;

public class SafelistHolder extends Sanitizer {
    public SafelistHolder(org.jsoup.safety.Safelist safelist) {
        super(safelist);
    }
}
