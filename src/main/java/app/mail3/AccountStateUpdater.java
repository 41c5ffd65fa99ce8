/*
 * Rewrites the folder paths stored on an Account and returns a copy that carries the new paths.
 * invoke receives the Account and first rewrites role paths one role at a time onto a running
 * copy. It then rebuilds the extra, hidden, notification, ordering and filter-destination
 * collections and passes them to Account.copy together. Every rewrite goes through
 * MailUtils.replacePrefix with the same ownerId, ownerName and separator. The outbox role is
 * excluded, and so are role paths starting with "local:".
 */
package app.mail3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * local: フォルダのパス置換ヘルパ。
 */
public final class AccountStateUpdater implements kotlin.jvm.functions.Function1 {
	/**
	 * These three values are passed unchanged to each replacePrefix call, so one instance applies
	 * a single fixed rewrite to the account.
	 */
	public final String ownerId;
    public final String ownerName;
    public final char separator;

    public AccountStateUpdater(final char separator, final String ownerId, final String ownerName)
    {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.separator = separator;
    }

    @Override
    public final Object invoke(Object param1) {
        final Account current = (Account)param1;
        // Collects ALL_ROLES without OUTBOX in their original order, so the outbox path is never
        // touched by the role loop.
        ArrayList roles = new ArrayList<>();
        Iterator roleIterator = FolderRole.ALL_ROLES.iterator();
        while (roleIterator.hasNext()) {
           Object role = roleIterator.next();
           if ((FolderRole)role != FolderRole.OUTBOX) {
              roles.add(role);
           }
        }

        int size = roles.size();
        // updated starts as current, and each withRolePath result feeds the next pass, so all role
        // changes accumulate. Paths are still read from current, not from the partly updated copy.
        Account updated = current;
        for (int i = 0; i < size; i++) {
           FolderRole role = (FolderRole)roles.get(i);
           String path = MailUtils.roleFolderName(current, role);
           // local: で始まるフォルダは置換しない
           if (!kotlin.text.StringsKt.startsWith(path, "local:", false)) {
              updated = MailUtils.withRolePath(updated, role,
            		  MailUtils.replacePrefix(path, ownerId, ownerName, separator));
           }
        }

        Iterable extraFolders = (Iterable) current.extraFolders;
        // collectionSizeOrDefault only presizes the list, using 10 when the size cannot be known.
        ArrayList extraList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(extraFolders, 10));
        for (String folder : (Iterable<String>) extraFolders) {
           extraList.add(MailUtils.replacePrefix(folder, ownerId, ownerName, separator));
        }
        // toSet merges duplicates. If two extra folders rewrite to the same path, the set holds
        // that path once.
        Set extraSet = kotlin.collections.CollectionsKt.toSet(extraList);

        Iterable hiddenFolders = (Iterable) current.hiddenFolders;
        ArrayList hiddenList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(hiddenFolders, 10));
        for (String folder : (Iterable<String>) hiddenFolders) {
           hiddenList.add(MailUtils.replacePrefix(folder, ownerId, ownerName, separator));
        }
        Set hiddenSet = kotlin.collections.CollectionsKt.toSet(hiddenList);

        Set notificationFolders = current.notificationFolders;
        Set notificationSet;
        // A null notification set stays null rather than becoming an empty set, so the copy keeps
        // that distinction.
        if (notificationFolders != null) {
           Iterable notificationIterable = (Iterable) notificationFolders;
           ArrayList notificationList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(notificationIterable, 10));
           for (String folder : (Iterable<String>) notificationIterable) {
              notificationList.add(MailUtils.replacePrefix(folder, ownerId, ownerName, separator));
           }
           notificationSet = kotlin.collections.CollectionsKt.toSet(notificationList);
        } else {
           notificationSet = null;
        }

        Iterable folderOrder = current.folderOrder;
        // folderOrder stays a list rather than a set, so its order and any repeated entries
        // survive the rewrite.
        ArrayList orderList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(folderOrder, 10));
        for (String folder : (Iterable<String>) folderOrder) {
           orderList.add(MailUtils.replacePrefix(folder, ownerId, ownerName, separator));
        }

        Iterable filters = current.filters;
        ArrayList filterList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(filters, 10));
        // Each rule is rebuilt by FilterRule.withDestination with its destination run through
        // replacePrefix.
        for (FilterRule rule : (Iterable<FilterRule>) filters) {
           filterList.add(FilterRule.withDestination(rule,
        		   MailUtils.replacePrefix(rule.destination, ownerId, ownerName, separator)));
        }

        // updated already carries the rewritten role paths and is the base of the copy; the
        // rebuilt extra, hidden, notification, filter and order collections go in their own
        // argument positions.
        return Account.copy(updated,
                   null, null, null,
                   null, null, null, null,
                   0, 0, null, null, null,
                   null, null, 0L, 0,
                   false, false, false, false,
                   null, null, 0, null,
                   null, null, null, null,
                   null, null, null, null, null,
                   extraSet, hiddenSet, notificationSet,
                   filterList, orderList, null,
                   null, null, null,
                   -1, 3973);
     }
}
