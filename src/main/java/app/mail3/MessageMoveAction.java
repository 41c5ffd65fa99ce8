/*
 * Rewrites cached messages after a folder path changes. It selects each summary of the account
 * whose folder passes isSubpath against the given folder and loads the full mail. It then saves a
 * copy under a new id, with folder, restore folder and remote folder prefixes replaced, and
 * removes the mail under its old id. Tracked ids held by the store are moved over to the new ids.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageMoveAction implements kotlin.jvm.functions.Function1 {
    public final Account account;
    public final String folder;
    public final char delimiter;
    public final String prefix;
    public final AccountStore store;

    public MessageMoveAction(Account account, String folder, char c, String str, AccountStore accountStore) {
        this.account = account;
        this.folder = folder;
        this.delimiter = c;
        this.prefix = str;
        this.store = accountStore;
    }

    @Override
    public final Object invoke(Object obj) {
        AccountStore accountStore = this.store;
        ConcurrentHashMap.KeySetView keys = accountStore.trackedItemIds;
        MailCacheDatabase mailCacheDatabase = (MailCacheDatabase) obj;
        Iterable summaries = mailCacheDatabase.getSummaries();
        // Matches are collected first and handled afterwards, so no mail is saved or removed while
        // getSummaries is being iterated.
        ArrayList arrayList = new ArrayList();
        for (Object obj3 : summaries) {
            MailItem item = (MailItem) obj3;
            if (kotlin.jvm.internal.Intrinsics.areEqual(item.accountId, this.account.accountId) && MailUtils.isSubpath(this.delimiter, this.folder, item.folder)) {
                arrayList.add(obj3);
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object obj4 = it.next();
            MailItem mail = mailCacheDatabase.getMail(((MailItem) obj4).itemId, false);
            // A summary whose full mail cannot be loaded is skipped.
            if (mail == null) {
                continue;
            }
            String previousItemId = mail.itemId;
            String replacePrefix = MailUtils.replacePrefix(mail.folder, this.folder, this.prefix, this.delimiter);
            // For example, if replacePrefix returns X/Y, account a1 and uid 42 give the id
            // a1/X/Y/42.
            String nextItemId = this.account.accountId + "/" + replacePrefix + "/" + mail.uid;
            // The saved copy carries the new id along with the rewritten folder, restore folder
            // and remote folder paths.
            mailCacheDatabase.saveMail(MailItem.copy(mail, nextItemId, null, replacePrefix, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, MailUtils.replacePrefix(mail.restoreFolder, this.folder, this.prefix, this.delimiter), 0L, MailUtils.replacePrefix(mail.remoteFolder, this.folder, this.prefix, this.delimiter), false, null, 0, 0L, null, false, -671088650, 15));
            // The old entry is removed only after the new one has been saved, so a failure between
            // the two steps leaves a duplicate rather than a lost message.
            mailCacheDatabase.removeMail(previousItemId);
            // Keep a tracked id pointing at the moved message.
            if (keys.remove(previousItemId)) {
                keys.add(nextItemId);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
