/*
 * Performs one of three edits on local mail folders, picked by kind, when invoked as a Function1.
 * Kinds 0 and 1 take a MailCacheDatabase. They check the names returned by localFolderNames,
 * rewrite the folder of the affected messages through updateMessage, then update or delete rows in
 * local_folders. Any other kind takes an Account and returns a copy whose filter destinations
 * follow a rename. Folder paths use '/' between levels, and messages refer to them with a "local:"
 * prefix; every IllegalArgumentException is thrown before any write.
 */
package app.mail3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocalFolderOperation implements Function1 {
    public final String folderName;
    /**
     * kind selects the branch in invoke: 0 renames a folder together with its subtree, 1 deletes
     * or renames one folder, and any other value rewrites filter rules.
     */
    public final int kind;
    /**
     * A null newName means deletion and is only handled by kind 1.
     */
    public final String newName;

    public LocalFolderOperation(String str, String str2, int i) {
        this.kind = i;
        this.folderName = str;
        this.newName = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The type of invoke's argument depends on kind, and passing the wrong one fails with
        // ClassCastException at the first cast.
        switch (this.kind) {
            case 0:
                {
                    // Renames a local folder with all its subfolders and moves their messages along.
                    MailCacheDatabase database = (MailCacheDatabase) obj;
                    List names = database.localFolderNames();
                    String folderName = this.folderName;
                    // The source folder must already exist; otherwise IllegalArgumentException is
                    // thrown and nothing changes.
                    if (!names.contains(folderName)) {
                        throw new IllegalArgumentException("\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308a\u307e\u305b\u3093");
                    }
                    ArrayList affected = new ArrayList<>();
                    int i = 0;
                    // Collects each existing name that MailUtils.isSubpath places under
                    // folderName, so the folder's whole subtree, as isSubpath defines it, is
                    // renamed in one call.
                    ListIterator iterator = names.listIterator(0);
                    while (iterator.hasNext()) {
                        Object name = iterator.next();
                        if (MailUtils.isSubpath('/', folderName, (String) name)) {
                            affected.add(name);
                        }
                    }
                    Iterable affectedSet = CollectionsKt.toSet(affected);
                    Collection excluded;
                    if (affectedSet instanceof Collection) {
                        excluded = (Collection) affectedSet;
                    } else {
                        excluded = CollectionsKt.toList(affectedSet);
                    }
                    List remaining;
                    // remaining holds the names outside the renamed subtree; when nothing was
                    // collected it is a plain copy of all names.
                    if (!excluded.isEmpty()) {
                        ArrayList kept = new ArrayList<>();
                        ListIterator iterator1 = names.listIterator(0);
                        while (iterator1.hasNext()) {
                            Object name = iterator1.next();
                            if (!excluded.contains(name)) {
                                kept.add(name);
                            }
                        }
                        remaining = kept;
                    } else {
                        remaining = CollectionsKt.toList(names);
                    }
                    Set remainingSet = CollectionsKt.toSet(remaining);
                    boolean empty = affected.isEmpty();
                    String newName = this.newName;
                    // Each new name is checked only against folders outside the subtree, because
                    // names inside it move too. For example, with folders A, A/B and C, if
                    // replacePrefix turns A into C, then C is already in remainingSet and the
                    // rename is refused before any write.
                    if (!empty) {
                        int size = affected.size();
                        int index = 0;
                        while (index < size) {
                            Object name = affected.get(index);
                            index++;
                            if (remainingSet.contains(MailUtils.replacePrefix((String) name, folderName, newName, '/'))) {
                                throw new IllegalArgumentException("\u540c\u3058\u540d\u524d\u306e\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308a\u307e\u3059");
                            }
                        }
                    }
                    Iterable messages = database.allMessages();
                    ArrayList moved = new ArrayList<>();
                    // A message moves when either its current folder or its restoreFolder lies in
                    // the subtree, with both compared in their "local:"-prefixed form.
                    for (Object candidate : messages) {
                        MailItem message = (MailItem) candidate;
                        if (!MailUtils.isSubpath('/', "local:" + folderName, message.folder) && !MailUtils.isSubpath('/', "local:" + folderName, message.restoreFolder)) {
                            continue;
                        }
                        moved.add(candidate);
                    }
                    int size = moved.size();
                    int index = 0;
                    while (index < size) {
                        Object candidate = moved.get(index);
                        index++;
                        // Each message is reloaded by itemId before editing, so the update starts
                        // from the stored row rather than the allMessages snapshot; a message that
                        // no longer loads is skipped.
                        MailItem current = database.getMessage(((MailItem) candidate).itemId, false);
                        if (current != null) {
                            // Only folder and restoreFolder get rewritten values, each by swapping
                            // the "local:"+folderName prefix for "local:"+newName. For example,
                            // "local:A/B" with folderName A and newName X becomes "local:X/B" when
                            // replacePrefix replaces the leading segment.
                            database.updateMessage(MailItem.copy(current, null, null, MailUtils.replacePrefix(current.folder, "local:" + folderName, "local:" + newName, '/'), 0L,
                                    false, null, false, null, false, null, 0, null, null, false, null, false, null, 0,
                                    MailUtils.replacePrefix(current.restoreFolder, "local:" + folderName, "local:" + newName, '/'), 0L, null, false, null, 0,
                                    0L, null, false, -134217737, 15));
                        }
                    }
                    // i still holds 0 from its declaration, so this loop walks affected from the
                    // first entry.
                    int size1 = affected.size();
                    while (i < size1) {
                        String[] whereArgs = new String[1];
                        Object name = affected.get(i);
                        i++;
                        // The old name serves both as the WHERE argument and as the input for the
                        // new name, so each subtree row is renamed in place, matched by its exact
                        // name.
                        String oldName = whereArgs[0] = (String) name;
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", MailUtils.replacePrefix(oldName, folderName, newName, '/'));
                        // Folder rows are renamed only after all messages have been updated, and
                        // each update touches only the row with that exact old name.
                        writableDatabase.update("local_folders", values, "name=?", whereArgs);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // Deletes a local folder when newName is null, otherwise renames it.
                    MailCacheDatabase database = (MailCacheDatabase) obj;
                    AbstractCollection collection = database.localFolderNames();
                    String folderName = this.folderName;
                    // Same existence check as the subtree rename.
                    if (!collection.contains(folderName)) {
                        throw new IllegalArgumentException("\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308a\u307e\u305b\u3093");
                    }
                    String newName = this.newName;
                    if (newName == null) {
                        List names = database.localFolderNames();
                        // Deletion is refused while any name starts with folderName plus "/", that
                        // is, while the folder has a child. Because the slash is required, a
                        // folder named "Ab" does not block deleting "A".
                        if (names == null || !names.isEmpty()) {
                            ListIterator iterator = names.listIterator(0);
                            while (iterator.hasNext()) {
                                if (kotlin.text.StringsKt.startsWith((String) iterator.next(), folderName + "/", false)) {
                                    throw new IllegalArgumentException("\u5b50\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308b\u305f\u3081\u524a\u9664\u3067\u304d\u307e\u305b\u3093");
                                }
                            }
                        }
                        List messages = database.allMessages();
                        // Deletion is also refused while any message's folder equals
                        // "local:"+folderName exactly; restoreFolder is not consulted in this
                        // check.
                        if (!messages.isEmpty()) {
                            Iterator iterator = messages.iterator();
                            while (iterator.hasNext()) {
                                if (Intrinsics.areEqual(((MailItem) iterator.next()).folder, "local:" + folderName)) {
                                    throw new IllegalArgumentException("\u30e1\u30fc\u30eb\u304c\u3042\u308b\u30d5\u30a9\u30eb\u30c0\u30fc\u306f\u524a\u9664\u3067\u304d\u307e\u305b\u3093\u3002\u5148\u306b\u79fb\u52d5\u3057\u3066\u304f\u3060\u3055\u3044");
                                }
                            }
                        }
                        // The row is deleted by its exact name.
                        database.getWritableDatabase().delete("local_folders", "name=?", new String[]{folderName});
                    } else {
                        // The target name must not already be in the current folder list.
                        if (database.localFolderNames().contains(newName)) {
                            throw new IllegalArgumentException("\u540c\u3058\u540d\u524d\u306e\u30d5\u30a9\u30eb\u30c0\u30fc\u304c\u3042\u308a\u307e\u3059");
                        }
                        Iterable messages = database.allMessages();
                        ArrayList moved = new ArrayList<>();
                        for (Object candidate : messages) {
                            // Only messages filed directly in this folder move; unlike kind 0,
                            // subfolder names, subfolder messages and restoreFolder values stay as
                            // they are.
                            if (Intrinsics.areEqual(((MailItem) candidate).folder, "local:" + folderName)) {
                                moved.add(candidate);
                            }
                        }
                        int size = moved.size();
                        int i = 0;
                        while (i < size) {
                            Object candidate = moved.get(i);
                            i++;
                            MailItem current = database.getMessage(((MailItem) candidate).itemId, false);
                            // Here a message that cannot be reloaded aborts with
                            // IllegalStateException, whereas kind 0 skips it; messages earlier in
                            // the loop have already been passed to updateMessage.
                            if (current == null) {
                                throw new IllegalStateException("\u30e1\u30fc\u30eb\u3092\u53d6\u5f97\u3067\u304d\u307e\u305b\u3093");
                            }
                            // The new folder is "local:" joined to newName and replaces the old
                            // value outright, not by prefix.
                            database.updateMessage(MailItem.copy(current, null, null, "local:".concat(newName), 0L, false, null, false, null, false, null,
                                    0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L,
                                    null, false, -9, 15));
                        }
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("name", newName);
                        // Only the row whose name equals folderName is renamed.
                        writableDatabase.update("local_folders", values, "name=?", new String[]{folderName});
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Points the account's filter rules at the renamed local folder.
                    Account account = (Account) obj;
                    // account.filters is read as a list of FilterRule, and each rule is rebuilt
                    // through FilterRule.withDestination rather than changed in place.
                    Iterable rules = account.filters;
                    // The capacity hint is the list size when filters is a Collection, and 10
                    // otherwise.
                    ArrayList updated = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rules, 10));
                    for (FilterRule rule : (Iterable<FilterRule>) rules) {
                        // The destination is mapped with the same prefix swap that kind 0 applies
                        // to messages, so with folderName "A" and newName "X", a rule pointing at
                        // "local:A/B" ends up at "local:X/B" when replacePrefix swaps the leading
                        // segment.
                        updated.add(FilterRule.withDestination(rule, MailUtils.replacePrefix(rule.destination, "local:" + this.folderName, "local:" + this.newName, '/')));
                    }
                    // Returns the new Account rather than Unit, with only filters replaced. The
                    // input account is not modified here, so the caller has to keep this copy.
                    return Account.copy(account, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null, 0L,
                            0, false, false, false, false, null, null, 0, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, updated, null, null, null, null, null, -1, 4063);
                }
        }
    }
}
