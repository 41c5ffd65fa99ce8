/*
 * Work run inside a MailCacheDatabase transaction, chosen by tag, on a list whose element type
 * depends on the tag. Tag 0 rewrites the summary of each listed mail with the current time. Tag 1
 * removes the listed mails together with matching entries in local:移動済み記録. Other tags merge
 * freshly fetched items into their cached copies. Branches that look items up in the cache skip
 * those it lacks, and every branch returns Unit.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// トランザクション内で実行する処理。tag で処理の種類を切り替える。
public final class MessageTransaction implements kotlin.jvm.functions.Function1 {
    public MessageTransaction(int tag, List selected) {
        this.tag = tag;
        this.selected = selected;
    }

    @Override
    public final Object invoke(Object p1) {
        int tag = this.tag;
        List selected = this.selected;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (tag) {
            // Ids whose mail getMail cannot find are skipped without error.
            case 0: {
                MailCacheDatabase $this$transaction = (MailCacheDatabase) p1;
                Iterator it = selected.iterator();
                while (it.hasNext()) {
                    String itemId = (String) it.next();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(itemId);
                    MailItem item = $this$transaction.getMail(itemId, false);
                    if (item == null) {
                        continue;
                    }
                    $this$transaction.putSummary(item, System.currentTimeMillis());
                }
                return unit;
            }
            // Example: selecting a mail with accountId A and messageId " <x> " removes it, plus
            // any summary in local:移動済み記録 whose accountId is A and whose trimmed messageId is <x>.
            case 1: {
                MailCacheDatabase $this$transaction = (MailCacheDatabase) p1;
                Iterable summaries = $this$transaction.getSummaries();
                ArrayList ameds = new ArrayList();
                Iterator it = selected.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    MailItem item = (MailItem) element;
                    // Blank message ids are left out, so mails without one remove only themselves.
                    if (!kotlin.text.StringsKt.isBlank(item.messageId)) ameds.add(element);
                }
                ArrayList that = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ameds, 10));
                Iterator it2 = ameds.iterator();
                while (it2.hasNext()) {
                    MailItem item = (MailItem) it2.next();
                    that.add(new kotlin.Pair(item.accountId, kotlin.text.StringsKt.trim(item.messageId).toString()));
                }
                Set modifiedReplicas = kotlin.collections.CollectionsKt.toSet(that);
                ArrayList canPromote = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));
                Iterator it3 = selected.iterator();
                while (it3.hasNext()) {
                    MailItem item = (MailItem) it3.next();
                    canPromote.add(item.itemId);
                }
                Set localIds = kotlin.collections.CollectionsKt.toSet(canPromote);
                ArrayList promoted = new ArrayList();
                Iterator it4 = summaries.iterator();
                while (it4.hasNext()) {
                    Object element = it4.next();
                    MailItem item = (MailItem) element;
                    // Only summaries whose folder equals that literal exactly can be picked up.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(item.folder, "local:移動済み記録")) {
                        String str2 = item.accountId;
                        String str3 = kotlin.text.StringsKt.trim(item.messageId).toString();
                        if (modifiedReplicas.contains(new kotlin.Pair(str2, str3))) {
                            promoted.add(element);
                        }
                    }
                }
                ArrayList selectedIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(promoted, 10));
                Iterator it5 = promoted.iterator();
                while (it5.hasNext()) {
                    selectedIds.add(((MailItem) it5.next()).itemId);
                }
                // The selected ids and the matched record ids go to m4.a0_2.r0, and each id in the
                // returned set is removed once.
                Set ids = m4.a0_2.r0(localIds, selectedIds);
                Iterator it6 = ids.iterator();
                while (it6.hasNext()) {
                    String itemId = (String) it6.next();
                    $this$transaction.removeMail(itemId);
                }
                return unit;
            }
            default: {
                MailCacheDatabase $this$transaction = (MailCacheDatabase) p1;
                Iterator it = selected.iterator();
                while (it.hasNext()) {
                    MailItem remote = (MailItem) it.next();
                    String str0 = remote.itemId;
                    int unset = MailCacheDatabase.UNSET;
                    MailItem local = $this$transaction.getMail(str0, false);
                    // A remote item with no cached copy is skipped rather than inserted.
                    if (local == null) {
                        continue;
                    }
                    boolean remoteLoaded = remote.htmlLoaded;
                    MailItem merged;
                    // Merging happens only when itemId, folder and charsetOverride all agree;
                    // otherwise the cached mail is left as it is.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(local.itemId, remote.itemId) && kotlin.jvm.internal.Intrinsics.areEqual(local.folder, remote.folder) && kotlin.jvm.internal.Intrinsics.areEqual(local.charsetOverride, remote.charsetOverride)) {
                        // ローカルだけが本文を持っているときはローカルの本文を残す
                        boolean keepLocal = local.htmlLoaded && !remoteLoaded;
                        // The result starts from the remote item but keeps the local unread state,
                        // source, label and labelRevision. htmlLoaded becomes true if either side
                        // had it, and html, inlineImages and htmlCharset come from the local copy
                        // only when keepLocal holds.
                        merged = MailItem.copy(remote, null, null, null, 0L, local.unread, null, false, local.source, false, null, 0, null, null, false, keepLocal ? local.html : remote.html, local.htmlLoaded || remoteLoaded, keepLocal ? local.inlineImages : remote.inlineImages, 0, null, 0L, null, false, keepLocal ? local.htmlCharset : remote.htmlCharset, local.label, local.labelRevision, null, false, 2088754943, 12);
                    } else {
                        merged = null;
                    }
                    if (merged == null) {
                        continue;
                    }
                    $this$transaction.saveMail(merged);
                }
                return unit;
            }
        }
    }

    /**
     * selected must hold Strings for tag 0 and MailItems for the other tags.
     */
    public final int tag;
    public final List selected;
}
