/*
 * Stores at most one colour label per message on a mail server as a user flag, and reconciles
 * label revisions between local and fetched message copies. applyLabel checks the id and the
 * folder's permanent flags, sets the chosen flag, clears the others and reads the flags back
 * through labelIdsOf to confirm; maxLabelId also reads ids through labelIdsOf. mergeVersion and
 * withVersions work only on MailItem copies and never touch the server.
 */
package app.mail3;

import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ServerLabels {

    // Shared label colours; each one is kept on the server as the user flag "EllaTroLabel" + id.
    public static final List labels = a.a_2.q0(new LabelColor[]{new LabelColor(1, 4293212469L, "赤"), new LabelColor(2, 4294688813L, "黄"), new LabelColor(3, 4282622023L, "緑"), new LabelColor(4, 4280191205L, "青"), new LabelColor(5, 4287505578L, "紫")});

    public static final void applyLabel(Folder folder, Message message, int i) throws MessagingException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
        // Id 0 means no label; with five labels the valid ids are 0 to 5.
        if (!isValidLabel(i)) {
            throw new IllegalArgumentException("ラベルを確認してください");
        }
        Flags permanentFlags = folder.getPermanentFlags();
        // Clearing to 0 needs no flag support; a real label needs either arbitrary user flags or
        // that specific flag among the folder's permanent flags.
        if (i != 0 && !permanentFlags.contains(Flags.Flag.USER) && !permanentFlags.contains(labelFlagName(i))) {
            throw new IllegalArgumentException("このサーバーフォルダーは共有ラベルの保存に対応していません");
        }
        if (i > 0) {
            message.setFlags(new Flags(labelFlagName(i)), true);
        }
        List<LabelColor> list = labels;
        ArrayList arrayList = new ArrayList();
        // For id 3 this keeps labels 1, 2, 4 and 5; for id 0 it keeps all five, so every label
        // flag is cleared.
        for (Object obj : list) {
            if (((LabelColor) obj).id != i) {
                arrayList.add(obj);
            }
        }
        // Clear the flags of every other label so that at most one label stays set.
        ArrayList flagNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (Object labelColor : arrayList) {
            flagNames.add("EllaTroLabel" + ((LabelColor) labelColor).id);
        }
        if (!flagNames.isEmpty()) {
            Flags flags = new Flags();
            Iterator it = flagNames.iterator();
            while (it.hasNext()) {
                flags.add((String) it.next());
            }
            message.setFlags(flags, false);
        }
        // Read the flags back to verify that the server stored the label.
        Message[] messageArr = {message};
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.FLAGS);
        folder.fetch(messageArr, fetchProfile);
        Flags currentFlags = message.getFlags();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(currentFlags, "getFlags(...)");
        // The stored set must be exactly {i}, or empty for 0; any other label flag still on the
        // message also fails the check.
        if (!labelIdsOf(currentFlags).equals(i == 0 ? kotlin.collections.EmptySet.INSTANCE : f4.f_2.d0(Integer.valueOf(i)))) {
            throw new IllegalStateException("共有ラベルの保存を確認できませんでした。再読み込みしてください");
        }
    }

    /**
     * Returns the highest label id set in the flags, or 0 when none is set. For example, flags
     * EllaTroLabel2 and EllaTroLabel4 give 4.
     */
    public static final int maxLabelId(Flags flags) {
        Iterator it = labelIdsOf(flags).iterator();
        Comparable max;
        if (!it.hasNext()) {
            max = null;
        } else {
            max = (Comparable) it.next();
            while (it.hasNext()) {
                Comparable next = (Comparable) it.next();
                if (max.compareTo(next) < 0) {
                    max = next;
                }
            }
        }
        Integer num = (Integer) max;
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    /**
     * Only ids in labels are reported; a flag such as EllaTroLabel9 is ignored. Matching is done
     * by flag name for each label in list order.
     */
    public static final Set labelIdsOf(Flags flags) {
        List list = labels;
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            LabelColor labelColor = (LabelColor) obj;
            String[] userFlags = flags.getUserFlags();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(userFlags, "getUserFlags(...)");
            int length = userFlags.length;
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                // Comparison ignores case, so a flag stored as ellatrolabel2 still counts as label
                // 2.
                if (kotlin.text.StringsKt.equals(userFlags[i], "EllaTroLabel" + labelColor.id, true)) {
                    found = true;
                    break;
                }
                i++;
            }
            if (found) {
                arrayList.add(obj);
            }
        }
        ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ids.add(Integer.valueOf(((LabelColor) it.next()).id));
        }
        return kotlin.collections.CollectionsKt.toSet(ids);
    }

    public static final boolean isValidLabel(int i) {
        // Checks the range only, not ids; this matches because the ids run from 1 to
        // labels.size().
        return i >= 0 && i < labels.size() + 1;
    }

    /**
     * Looks up the label whose id equals i and throws IllegalStateException when none does, for
     * example for 0 or 6, so callers must not pass 0.
     */
    public static final String labelFlagName(int i) {
        Object obj;
        Iterator it = labels.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((LabelColor) obj).id == i) {
                break;
            }
        }
        LabelColor labelColor = (LabelColor) obj;
        if (labelColor != null) {
            String flagName = l1.b_2.d(labelColor.id, "EllaTroLabel");
            if (flagName != null) {
                return flagName;
            }
        }
        throw new IllegalStateException("ラベルを確認してください");
    }

    /**
     * Keeps the label of whichever copy has the newer labelRevision: with current at revision 5
     * and incoming at 3, the result is incoming carrying current's label and revision 5; on a tie
     * or a newer incoming, incoming is returned as is. Only incoming is null-checked.
     */
    public static final MailItem mergeVersion(MailItem current, MailItem incoming) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(incoming, "incoming");
        return incoming.labelRevision < current.labelRevision ? MailItem.copy(incoming, null, null, null, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, current.label, current.labelRevision, null, false, -1, 12) : incoming;
    }

    /**
     * Returns copies of headers in their order, each given the revision stored in versions under
     * its itemId, or 0 when it is absent, in the same copy slot that mergeVersion fills from
     * current.labelRevision.
     */
    public static final ArrayList withVersions(Map versions, List headers) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(headers, "headers");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(versions, "versions");
        List<MailItem> items = headers;
        ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
        for (MailItem mailItem : items) {
            Long l = (Long) versions.get(mailItem.itemId);
            arrayList.add(MailItem.copy(mailItem, null, null, null, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, l != null ? l.longValue() : 0L, null, false, -1, 13));
        }
        return arrayList;
    }
}
