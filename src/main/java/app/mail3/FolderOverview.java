/*
 * Immutable value holding folder paths, the hierarchy separator, unread counts and details.
 * Equality and hashing use all four fields.
 */
package app.mail3;

import java.util.List;
import java.util.Map;

// フォルダ一覧の概要（パス・区切り文字・未読数・詳細）
public final class FolderOverview {
    public final Object details;
    public final List paths;
    public final char separator;
    public final Object unread;

    /**
     * unread and details are stored as Object although the constructor accepts only a Map and a
     * List, so equals relies on those collections' own equals.
     */
    public FolderOverview(List paths, char separator, Map unread, List details) {
        this.paths = paths;
        this.separator = separator;
        this.unread = unread;
        this.details = details;
    }

    public final char getSeparator() { return this.separator; }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FolderOverview)) return false;
        FolderOverview that = (FolderOverview) other;
        if (!this.paths.equals(that.paths)) return false;
        if (this.separator != that.separator) return false;
        if (!this.unread.equals(that.unread)) return false;
        if (!this.details.equals(that.details)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines paths, separator, unread and details in that order with the 31 multiplier,
        // matching the fields equals compares.
        int result = this.paths.hashCode();
        result = result * 31 + Character.hashCode(this.separator);
        result = result * 31 + this.unread.hashCode();
        result = result * 31 + this.details.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FolderOverview(paths=" + this.paths + ", separator=" + this.separator + ", unread=" + this.unread + ", details=" + this.details + ")";
    }
}
