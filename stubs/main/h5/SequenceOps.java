// Stand-in for kotlin.sequences.SequencesKt: transform is map, toSet as named.
package h5;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class SequenceOps {
    private SequenceOps() {
    }

    public static <T, R> DerivedSequence<R> transform(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return new DerivedSequence<>(SequencesKt.map(sequence, transform));
    }

    public static <T> Set<T> toSet(Sequence<? extends T> sequence) {
        return (Set<T>) SequencesKt.toSet(sequence);
    }
}
