// Stand-in for kotlin.sequences.Sequence<MatchResult> returned by Regex.findAll(input, 0); its iterator is a MatchIterator.
package sequences;

import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class MatchSequence implements Sequence<MatchResult> {
    private final Regex regex;
    private final CharSequence input;

    public MatchSequence(Regex regex, CharSequence input) {
        this.regex = regex;
        this.input = input;
    }

    @Override
    public MatchIterator iterator() {
        return new MatchIterator(regex.find(input, 0));
    }
}
