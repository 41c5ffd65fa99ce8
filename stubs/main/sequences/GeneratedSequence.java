// Stand-in for kotlin.sequences.GeneratorSequence (internal): (seedFunction, nextFunction) is SequencesKt.generateSequence(seedFunction, nextFunction).
package sequences;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class GeneratedSequence<T> implements Sequence<T> {
    private final Sequence<T> sequence;

    public GeneratedSequence(Function0<? extends T> seedFunction, Function1<? super T, ? extends T> nextFunction) {
        this.sequence = SequencesKt.generateSequence(seedFunction, nextFunction);
    }

    @Override
    public Iterator<T> iterator() {
        return sequence.iterator();
    }
}
