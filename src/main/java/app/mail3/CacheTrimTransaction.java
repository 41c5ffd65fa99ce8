/*
 * Two database actions run against a MailCacheDatabase, picked by variant: 0 saves one message and
 * its summary and then drops a pending id from repairLog, while any other value trims cached
 * messages. The three arg fields mean different things per variant. In the trim path, arg0 is the
 * record list, arg1 the time in milliseconds that the 30-day window counts back from, and arg2 the
 * set of protected ids.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CacheTrimTransaction implements kotlin.jvm.functions.Function1 {
    public final int variant;
    public final Object arg0;
    public final long arg1;
    public final Object arg2;

    public CacheTrimTransaction(Object arg0, long arg1, Object arg2, int i) {
        this.variant = i;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke(Object param) {
        long size;
        switch (this.variant) {
            case 0: {
                MailItem msg = (MailItem) this.arg0;
                MailItem pending = (MailItem) this.arg2;
                MailCacheDatabase db = (MailCacheDatabase) param;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "$this$transaction");
                // A negative row id from insertWithOnConflict means the write failed, and throwing
                // here keeps putSummary and the repairLog step from running for an unsaved
                // message.
                if (db.getWritableDatabase().insertWithOnConflict("mail", null, MailCacheDatabase.toContentValues(msg), 5) < 0) {
                    throw new IllegalStateException("メールを端末に保存できませんでした");
                }
                db.putSummary(msg, this.arg1);
                ((LinkedHashSet) db.repairLog.ids).remove(pending.itemId);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                List<CacheRecord> records = (List<CacheRecord>) this.arg0;
                Set<String> protectedIds = (Set<String>) this.arg2;
                MailCacheDatabase db = (MailCacheDatabase) param;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(db, "$this$transaction");
                List<CacheRecord> removable = new ArrayList<>();
                for (CacheRecord record : records) {
                    if (!protectedIds.contains(record.id)) {
                        removable.add(record);
                    }
                }
                List<CacheRecord> candidates = new ArrayList<>();
                for (CacheRecord r : removable) {
                    // Rows in protectedIds, rows whose folder kotlin.text.StringsKt.startsWith matches against "local:"
                    // and zero-byte rows are never trimmed. The 100 MiB limit counts only the
                    // remaining candidates.
                    if (!kotlin.text.StringsKt.startsWith(r.folder, "local:", false) && r.bytes > 0) {
                        candidates.add(r);
                    }
                }
                List ordered = kotlin.collections.CollectionsKt.sortedWith(candidates, new SortOrder(5));
                size = 0;
                // size totals the bytes of the sorted candidates only, and is kept in a long so
                // that large caches cannot overflow an int.
                for (CacheRecord r : (List<CacheRecord>) ordered) {
                    size += r.bytes;
                }
                Set<String> trimIds = new LinkedHashSet<>();
                long remaining = size;
                // Trim entries in sorted order until the cache fits in 100 MiB and the next entry was used in the last 30 days
                for (CacheRecord r : (List<CacheRecord>) ordered) {
                    // Example against the 100 MiB limit: candidates of 60, 50 and 10 MiB total 120
                    // MiB. The first is trimmed because the total is over the limit, leaving 60.
                    // The 50 MiB entry then stops the loop if it was accessed within 30 days;
                    // otherwise it and any later old entries are trimmed too.
                    if (remaining <= 104857600) {
                        long expiry = this.arg1 - 2592000000L;
                        if (r.accessed >= expiry) break;
                    }
                    trimIds.add(r.id);
                    remaining -= r.bytes;
                }
                for (String id : trimIds) {
                    // Trimmed rows are not deleted: each stored message is replaced by a
                    // MailItem.copy built with fixed arguments and saved again, and ids with no
                    // stored message are skipped.
                    MailItem msg = db.getMail(id, false);
                    if (msg != null) {
                        MailItem trimmed = MailItem.copy(msg, null, null, null, 0L, false, "", false, "", false, null, 0, null, null, false, "", false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -1099441665, 15);
                        db.saveMail(trimmed);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
