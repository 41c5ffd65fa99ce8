// Stand-in for kotlin.sequences.SequencesKt: take, map, asIterable (of a Sequence, or of an Iterator through asSequence).
package sequences;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class Sequences {
    private Sequences() {
    }

    public static <T> Sequence<T> take(Sequence<? extends T> sequence, int n) {
        return (Sequence<T>) SequencesKt.take(sequence, n);
    }

    public static <T, R> Sequence<R> map(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }

    public static <T> IterableWrapper<T> asIterable(Sequence<? extends T> sequence) {
        return new IterableWrapper<>((Iterable<T>) SequencesKt.asIterable(sequence));
    }

    /** asSequence(iterator).asIterable() */
    public static <T> IterableWrapper<T> asIterable(java.util.Iterator<? extends T> iterator) {
        return asIterable(SequencesKt.asSequence(iterator));
    }
}
