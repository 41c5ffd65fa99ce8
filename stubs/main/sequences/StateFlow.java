// Stand-in for the java.util.Iterator of a kotlin.sequences.Sequence: the constructor takes seq.iterator().
package sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class StateFlow<T> implements Iterator<T> {
    private final Iterator<T> iterator;

    public StateFlow(Sequence<T> sequence) {
        this.iterator = sequence.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public T next() {
        return iterator.next();
    }
}
