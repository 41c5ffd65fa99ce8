// Stand-in for org.jsoup.nodes.Attributes: ctor() is Attributes(); valueOrEmpty(s) is the package-private Attributes.checkNotNull(s) (null becomes "").
package dom;

import org.jsoup.nodes.Attributes;

public class AttributeSet extends Attributes {
    public static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }
}
