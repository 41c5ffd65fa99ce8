// Stand-in for kotlin.text.RegexOption (an enum; nothing crosses): IGNORE_CASE, DOT_MATCHES_ALL, value is getValue().
package text;

public final class RegexOption {
    public static final RegexOption IGNORE_CASE = new RegexOption(kotlin.text.RegexOption.IGNORE_CASE.getValue());
    public static final RegexOption DOT_MATCHES_ALL = new RegexOption(kotlin.text.RegexOption.DOT_MATCHES_ALL.getValue());

    public final int value;

    private RegexOption(int value) {
        this.value = value;
    }
}
