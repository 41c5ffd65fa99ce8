// Stand-in for kotlin.io.CloseableKt: closeFinally(Closeable, Throwable).
package io;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class GaloisField {
    private GaloisField() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
