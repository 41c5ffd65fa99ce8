// Stand-in for kotlin.io.TextStreamsKt: readText(Reader).
package vb;

import java.io.Reader;

import kotlin.io.TextStreamsKt;

public final class Lazies {
    private Lazies() {
    }

    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }
}
