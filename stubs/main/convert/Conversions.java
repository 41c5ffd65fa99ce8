// Stand-in for org.jsoup.Jsoup and kotlin.ranges.RangesKt: parseHtml(html) is Jsoup.parse(html), range(a, b) is RangesKt.until(a, b).
package convert;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class Conversions {
    private Conversions() {
    }

    public static Document parseHtml(String html) {
        return Jsoup.parse(html);
    }

    public static IntRange range(int from, int to) {
        return RangesKt.until(from, to);
    }
}
