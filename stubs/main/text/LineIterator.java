// Stand-in for kotlin.text's private LinesIterator: (cs) is StringsKt.lineSequence(cs).iterator().
package text;

import java.util.Iterator;

import kotlin.text.StringsKt;

public final class LineIterator implements Iterator<String> {
    private final Iterator<String> iterator;

    public LineIterator(CharSequence text) {
        this.iterator = StringsKt.lineSequence(text).iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public String next() {
        return iterator.next();
    }
}
