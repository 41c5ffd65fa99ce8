// Stand-in for kotlin.sequences.FilteringSequence (internal): (seq, predicate, kind) is SequencesKt.filter(seq, predicate).
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class FilteredSequence<T> implements Sequence<T> {
    private final Sequence<T> sequence;

    /**
     * mergeId is ignored, so items are kept only where the predicate returns true.
     */
    public FilteredSequence(Sequence<T> sequence, Function1<? super T, Boolean> predicate, int mergeId) {
        this.sequence = SequencesKt.filter(sequence, predicate);
    }

    @Override
    public Iterator<T> iterator() {
        return sequence.iterator();
    }
}
