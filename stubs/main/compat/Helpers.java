// Stand-in for org.jsoup.nodes.Attributes and android.os.Bundle statics: copyRange(attrs, key, range) is attrs.sourceRange(key, range), nestedBundle(bundle, key) is bundle.getBundle(key).
package compat;

import android.os.Bundle;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Range;

public final class Helpers {
    private Helpers() {
    }

    public static void copyRange(Attributes attributes, String key, Range.AttributeRange range) {
        attributes.sourceRange(key, range);
    }

    public static Bundle nestedBundle(Bundle bundle, String key) {
        return bundle.getBundle(key);
    }
}
