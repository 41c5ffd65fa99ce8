/*
 * Small actions picked by variant, each using the single string field. Variants 0 and 1 delete
 * cache rows in a MailCacheDatabase, 2 to 4 return edited copies of an Account, and 5 and every
 * other value write into a Compose semantics receiver. The string is used as an account column
 * value only in variant 0; elsewhere it is whatever value each branch needs, such as the row id in
 * variant 1.
 */
package app.mail3;

import java.util.List;
import java.util.Map;

public final class MailCleanupTransaction implements kotlin.jvm.functions.Function1 {
    public final String accountId;
    public final int variant;

    public MailCleanupTransaction(String accountId, int i) {
        this.variant = i;
        this.accountId = accountId;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0: {
                MailCacheDatabase database = (MailCacheDatabase) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "$this$transaction");
                // Rows for this account are deleted from three tables, then summaryCache is set to
                // null, which discards the in-memory summaries of every account, not only this
                // one.
                database.getWritableDatabase().delete("cache_read_backup", "account=?", new String[]{this.accountId});
                database.getWritableDatabase().delete("mail_summary", "account=?", new String[]{this.accountId});
                database.getWritableDatabase().delete("mail", "account=?", new String[]{this.accountId});
                database.summaryCache = null;
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                MailCacheDatabase database = (MailCacheDatabase) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(database, "$this$transaction");
                database.getWritableDatabase().delete("mail_summary", "id=?", new String[]{this.accountId});
                database.getWritableDatabase().delete("mail", "id=?", new String[]{this.accountId});
                // Only the matching entry is removed from summaryCache, and nothing is done to it
                // when the map is null.
                Map map = database.summaryCache;
                if (map != null) {
                    MailItem ref = (MailItem) map.remove(this.accountId);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Account p0 = (Account) obj;
                // Returns a new Account from Account.copy with the string placed in one argument
                // position; the fixed arguments and the two trailing ints are passed in the form
                // copy requires.
                return Account.copy(p0, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false, null, null, 0, null, null, null, this.accountId, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, -67108865, 4095);
            }
            case 3: {
                Account p0 = (Account) obj;
                return Account.copy(p0, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false, null, null, 0, null, null, null, null, null, null, null, null, null, null, m4.a0_2.s0(p0.extraFolders, this.accountId), null, null, null, null, null, null, null, null, -1, 4093);
            }
            case 4: {
                Account p0 = (Account) obj;
                java.util.Set folders = m4.a0_2.p0(p0.extraFolders, this.accountId);
                java.util.Set hidden = m4.a0_2.p0(p0.hiddenFolders, this.accountId);
                // CollectionsKt.minus returns a new list without the first occurrence of the
                // string and leaves folderOrder unchanged. The same string goes with extraFolders
                // and hiddenFolders to build the other two replacement values.
                java.util.ArrayList order = (java.util.ArrayList) kotlin.collections.CollectionsKt.minus(p0.folderOrder, this.accountId);
                return Account.copy(p0, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L, 0, false, false, false, false, null, null, 0, null, null, null, null, null, null, null, null, null, null, folders, hidden, null, null, order, null, null, null, null, -1, 4021);
            }
            case 5: {
                androidx.compose.ui.semantics.SemanticsPropertyReceiver writer = (androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj;
                kotlin.reflect.KProperty[] properties = s1.r_2.a;
                // Variant 5 sets a semantics property from the string and then calls s1.r_2.a with
                // 5; the default branch instead hands the string to the delegate read from
                // s1.p_2.d.
                writer.set(s1.p_2.a, a.a_2.p0(this.accountId));
                s1.r_2.a(writer, 5);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                androidx.compose.ui.semantics.SemanticsPropertyReceiver writer = (androidx.compose.ui.semantics.SemanticsPropertyReceiver) obj;
                kotlin.reflect.KProperty[] properties = s1.r_2.a;
                s1.s_2 delegate = s1.p_2.d;
                kotlin.reflect.KProperty property = s1.r_2.a[2];
                delegate.a(writer, this.accountId);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
