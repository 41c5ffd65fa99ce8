// Stand-in for the iterator of org.jsoup.nodes.Attributes: ctor(attrs) is attrs.iterator(); hasNext, next and remove hand on to it.
package dom;

import java.util.Iterator;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;

public final class AttributeCursor implements Iterator<Attribute> {
    private final Iterator<Attribute> iterator;

    public AttributeCursor(Attributes attributes) {
        this.iterator = attributes.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Attribute next() {
        return iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
