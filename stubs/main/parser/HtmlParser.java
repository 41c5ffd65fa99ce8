// Stand-in for org.jsoup.Jsoup: parse(html, baseUri) is Jsoup.parse(html, baseUri).
package parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class HtmlParser {
    private HtmlParser() {
    }

    public static Document parse(String html, String baseUri) {
        return Jsoup.parse(html, baseUri);
    }
}
