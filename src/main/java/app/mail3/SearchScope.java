/*
 * Value pair of an account and a folder name, equal when both parts are equal.
 */
package app.mail3;

// 検索スコープ: 単一アカウント×単一フォルダ
public final class SearchScope {
    public final Account account;
    public final String folder;

    public SearchScope(Account account, String folder) {
        this.account = account;
        this.folder = folder;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SearchScope)) return false;
        SearchScope that = (SearchScope) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.account, that.account)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.folder, that.folder)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines account then folder with the 31 multiplier. Because this uses the same two
        // fields equals compares, equal scopes hash alike.
        int result = account.hashCode();
        result = result * 31 + folder.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SearchScope(account=" + account + ", folder=" + folder + ")";
    }
}
