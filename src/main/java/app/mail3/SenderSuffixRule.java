package app.mail3;

/** AssetLoader: one line of sender-icon-suffixes.txt (Public Suffix List format) as its rule, without surrounding blanks. */
public final class SenderSuffixRule implements kotlin.jvm.functions.Function1<String, String> {
    public static final SenderSuffixRule INSTANCE = new SenderSuffixRule();

    @Override
    public String invoke(String line) {
        return line.trim();
    }
}
