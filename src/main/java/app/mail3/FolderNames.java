/*
 * Static helpers for folder names: a reserved-name set built once at class load, a test of whether
 * a path contains any standard folder, a size limit for folder commands, and name validation.
 * requireCustomFolderName adds the reserved-name check on top of validateFolderName, which it
 * calls without a separator.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

// フォルダ名の検証・標準BOX名。
public abstract class FolderNames {
    // 標準 BOX 名の集合。これらと同名のフォルダ名は使えない。
    public static final LinkedHashSet standardNames;

    static {
        // Each FolderRole's defaultName is gathered and deduplicated, then passed with the two
        // literal extra names to m4.a0_2.r0.
        kotlin.enums.EnumEntries roles = FolderRole.getEntries();
        ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(roles, 10));
        a5.a_2 it = new a5.a_2(roles);
        while (it.hasNext()) {
            names.add(((FolderRole) it.next()).defaultName);
        }
        standardNames = m4.a0_2.r0(kotlin.collections.CollectionsKt.toSet(names), (Iterable) m4.a0_2.t0(new String[] { "保管", "draft" }));
    }

    // 標準フォルダ（INBOX・ルート・各役割のフォルダ）のどれかが path 自身かその配下にあるかを判定
    public static final boolean isPathInScope(Account a, String path, char sep) {
        List roots = kotlin.collections.CollectionsKt.listOf(new String[] { "INBOX", a.root });
        ArrayList targetRoles = new ArrayList();
        // OUTBOX is the only role left out of the standard set.
        for (FolderRole r : FolderRole.values()) if (r != FolderRole.OUTBOX) targetRoles.add(r);
        ArrayList standard = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(targetRoles, 10));
        for (Object obj : targetRoles) { standard.add(MailUtils.roleFolderName(a, (FolderRole)obj)); }
        ArrayList<String> closure = (ArrayList<String>) kotlin.collections.CollectionsKt.plus(roots, standard);
        ArrayList concrete = new ArrayList();
        for (String n : closure) {
            // Blank names and names with the local: prefix are dropped, so a path never matches
            // them.
            if (kotlin.text.StringsKt.isBlank(n)) continue;
            if (kotlin.text.StringsKt.startsWith(n, "local:", false)) continue;
            concrete.add(n);
        }
        if (concrete.isEmpty()) return false;
        for (Object obj : concrete) {
            String n = (String) obj;
            // A whole-name match ignores case, but the prefix test is case-sensitive. With sep '/'
            // and path "Work", both "work" and "Work/Sent" match, while "work/Sent" does not.
            if (kotlin.text.StringsKt.equals(n, path, true)) return true;
            if (kotlin.text.StringsKt.startsWith(n, path + sep, false)) return true;
        }
        return false;
    }

    // A folder command's parameters (UTF-8 bytes) stay within the bridge's 2 MiB request limit.
    public static final void checkAction(int size, String method) {
        // The limit is inclusive: 2097152 passes, 2097153 throws.
        if (size > 2097152) throw new IllegalArgumentException("操作内容が大きすぎます: " + method);
    }

    // フォルダ名の検証（空/長さ/制御文字/グロブ禁止文字/区切り文字の混入）。正規化した名前を返す。
    // 不正なら IllegalArgumentException。
    public static final String validateFolderName(String raw, Character sep) {
        // Length is checked after trimming, so "  a  " passes as "a" and a blank name throws.
        // Every failure uses the same message.
        String name = kotlin.text.StringsKt.trim(raw).toString();
        if (name.length() == 0 || name.length() > 100) throw new IllegalArgumentException("フォルダ名は100文字以内で、階層区切り・制御文字・*・%を使わず入力してください");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (kotlin.jvm.internal.Intrinsics.compare(c, 32) < 0 || c == 0x7f) throw new IllegalArgumentException("フォルダ名は100文字以内で、階層区切り・制御文字・*・%を使わず入力してください");
            if (kotlin.text.StringsKt.contains("{}*%", c, false)) throw new IllegalArgumentException("フォルダ名は100文字以内で、階層区切り・制御文字・*・%を使わず入力してください");
            if (sep != null && c == sep.charValue()) throw new IllegalArgumentException("フォルダ名は100文字以内で、階層区切り・制御文字・*・%を使わず入力してください");
        }
        return name;
    }

    // フォルダ名を検証し、標準 BOX 名と衝突しないかも確かめる。
    public static final String requireCustomFolderName(String name) {
        String n = validateFolderName(name, null);
        // contains is exact, so only a same-case match with a reserved name is rejected.
        if (standardNames.contains(n)) throw new IllegalArgumentException("標準BOXと同じ名前は使えません");
        return n;
    }
}
