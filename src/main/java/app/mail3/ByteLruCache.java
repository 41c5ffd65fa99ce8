/*
 * Synchronized, access-ordered cache of MailItem values keyed by string, limited to 24 entries and
 * 12582912 size units as measured by the sizer function. Each entry keeps its computed size next
 * to the item, so eviction can subtract that size from totalSize.
 */
package app.mail3;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ByteLruCache {
    public final a0.c_2 sizer;
    public final LinkedHashMap entries;
    public long totalSize;

    public ByteLruCache(a0.c_2 func) {
        this.sizer = func;
        // The access-order flag makes iteration start at the least recently accessed entry, which
        // is the one put evicts first.
        this.entries = new LinkedHashMap(16, 0.75f, true);
    }

    public final synchronized void put(String str, MailItem mailItem) {
        Object next;
        // Removing the old entry first keeps totalSize correct when a key is replaced.
        kotlin.Pair pair = (kotlin.Pair) this.entries.remove(str);
        if (pair != null) {
            this.totalSize -= ((Number) pair.getSecond()).longValue();
        }
        long longValue = ((Number) this.sizer.invoke(mailItem)).longValue();
        // Sizes below 1 are raised to 1, so even a zero-size item counts against the limit.
        if (longValue < 1) {
            longValue = 1;
        }
        // An item larger than the whole budget is not stored, and by this point any previous entry
        // for the key has already been removed.
        if (longValue > 12582912) {
            return;
        }
        this.entries.put(str, new kotlin.Pair(mailItem, Long.valueOf(longValue)));
        this.totalSize += longValue;
        // Evict least recently used entries until both the count and size limits hold.
        while (true) {
            if (this.entries.size() <= 24 && this.totalSize <= 12582912) {
                return;
            }
            Set<Map.Entry> entries = this.entries.entrySet();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(entries, "<get-entries>(...)");
            // The new entry was inserted last, and it fits the budget on its own, so it is never
            // the one evicted; for example, adding a 25th entry evicts exactly one.
            next = kotlin.collections.CollectionsKt.first(entries);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(next, "first(...)");
            Map.Entry entry = (Map.Entry) next;
            this.totalSize -= ((Number) ((kotlin.Pair) entry.getValue()).getSecond()).longValue();
            this.entries.remove(entry.getKey());
        }
    }

    public final synchronized void clear() {
        this.entries.clear();
        this.totalSize = 0L;
    }
}
