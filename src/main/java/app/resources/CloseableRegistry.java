/*
 * Keeps a volatile closed flag readable across threads, insertion-ordered entries and pending
 * keys, and a Digest of recent items; closeQuietly ignores null and rethrows any close failure
 * wrapped in a RuntimeException.
 */
package app.resources;

import checks.Closeables;
import support.Digest;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class CloseableRegistry {
    public volatile boolean closed;
    public final Digest recentItems = new Digest((byte) 0, 20);
    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet pendingKeys = new LinkedHashSet();

    public static final void closeQuietly(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                Closeables.close(autoCloseable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
