// Stand-in for the iterator of kotlin.enums.EnumEntries (EnumEntriesList.iterator()): hasNext() and next() hand on to it.
package a5;

import java.util.Iterator;
import java.util.List;

public final class a_2<E> implements Iterator<E> {
    private final Iterator<E> iterator;

    public a_2(List<E> entries) {
        this.iterator = entries.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }
}
