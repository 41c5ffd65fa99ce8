// Stand-in for kotlin.io.LinesSequence (private): (reader, kind) is TextStreamsKt.lineSequence((BufferedReader) reader).
package h5;

import java.io.BufferedReader;
import java.io.Closeable;
import java.util.Iterator;

import kotlin.io.TextStreamsKt;
import kotlin.sequences.Sequence;

public final class LineSequence implements Sequence<String> {
    private final Sequence<String> sequence;

    /**
     * mergeId is ignored; a reader that is not a BufferedReader fails the cast.
     */
    public LineSequence(Closeable reader, int mergeId) {
        this.sequence = TextStreamsKt.lineSequence((BufferedReader) reader);
    }

    @Override
    public Iterator<String> iterator() {
        return sequence.iterator();
    }
}
