// Stand-in for the iterator of Regex.findAll's GeneratorSequence: starts at a first match and goes on with MatchResult.next().
package sequences;

import java.util.Iterator;

import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;

public final class MatchIterator implements Iterator<MatchResult> {
    private final Iterator<MatchResult> iterator;

    public MatchIterator(MatchResult first) {
        this.iterator = SequencesKt.generateSequence(first, MatchResult::next).iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public MatchResult next() {
        return iterator.next();
    }
}
