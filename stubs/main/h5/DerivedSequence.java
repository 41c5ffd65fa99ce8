// Stand-in for kotlin.sequences.TransformingSequence / FilteringSequence (internal, R8-merged): (seq, fn, 0) is SequencesKt.filter(seq, fn); SequenceOps.transform builds the mapped one.
package h5;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class DerivedSequence<T> implements Sequence<T> {
    private final Sequence<T> sequence;

    public DerivedSequence(Sequence sequence, Function1 predicate, int kind) {
        this.sequence = SequencesKt.filter(sequence, predicate);
    }

    DerivedSequence(Sequence<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return sequence.iterator();
    }
}
