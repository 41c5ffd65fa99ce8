// Stand-in for kotlin.sequences.SequencesKt: asSequence(Iterator) (constrained to one pass), toList.
package sequences;

import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceOps {
    private SequenceOps() {
    }

    public static <T> ValueSequence<T> asSequence(Iterator<? extends T> iterator) {
        Sequence<T> sequence = (Sequence<T>) SequencesKt.asSequence(iterator);
        return sequence::iterator;
    }

    public static <T> List<T> toList(Sequence<? extends T> sequence) {
        return (List<T>) SequencesKt.toList(sequence);
    }
}
