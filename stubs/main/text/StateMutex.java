// Stand-in for kotlin.text.Regex (final; wrapped): the (String) constructor is Regex(pattern) and (String, int) is Regex(pattern, RegexOption.entries[int]) (0 = IGNORE_CASE); pattern is its java.util.regex.Pattern; static findAll(r, input) / find(r, input) are r.findAll(input, 0) / r.find(input, 0).
package text;

import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public class StateMutex {
    public final Regex regex;
    public final Pattern pattern;

    public StateMutex(String pattern) {
        this.regex = new Regex(pattern);
        this.pattern = regex.toPattern();
    }

    public StateMutex(String pattern, int option) {
        this.regex = new Regex(pattern, kotlin.text.RegexOption.values()[option]);
        this.pattern = regex.toPattern();
    }

    public static sequences.MatchSequence findAll(StateMutex regex, CharSequence input) {
        return new sequences.MatchSequence(regex.regex, input);
    }

    public static MatchResult find(StateMutex regex, CharSequence input) {
        return regex.regex.find(input, 0);
    }
}
