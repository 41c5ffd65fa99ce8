// Stand-in for the Iterable that SequencesKt.asIterable returns: iterator() hands on to it.
package sequences;

import java.util.Iterator;

public final class IterableWrapper<T> implements Iterable<T> {
    private final Iterable<T> iterable;

    public IterableWrapper(Iterable<T> iterable) {
        this.iterable = iterable;
    }

    @Override
    public Iterator<T> iterator() {
        return iterable.iterator();
    }
}
