// Stand-in for org.jsoup.safety.Cleaner: ctor(safelist) is Cleaner(safelist); rules is its private safelist (seen through an AllowList).
package domsafe;

import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Safelist;

public class Sanitizer extends Cleaner {
    private final Safelist safelist;

    public Sanitizer(Safelist safelist) {
        super(safelist);
        this.safelist = safelist;
    }

    public AllowList getRules() {
        return new AllowList(safelist);
    }
}
