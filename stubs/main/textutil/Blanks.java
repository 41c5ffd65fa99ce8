// Stand-in for org.jsoup.internal.StringUtil: isBlank(s) is StringUtil.isBlank(s) (the TextNode.isBlank test).
package textutil;

import org.jsoup.internal.StringUtil;

public final class Blanks {
    private Blanks() {
    }

    public static boolean isBlank(String text) {
        return StringUtil.isBlank(text);
    }
}
