/*
 * One page of mail results: the items, a next string that may be null, and whether the folder is
 * complete. equals and hashCode both cover all three.
 */
package app.mail3;

import java.util.List;

public final class MailPage {
    public final List items;
    public final String next;
    public final boolean completeFolder;

    public MailPage(List items, String next, boolean completeFolder) {
        this.items = items;
        this.next = next;
        this.completeFolder = completeFolder;
    }

    public final boolean isCompleteFolder() {
        return this.completeFolder;
    }

    public final List getItems() {
        return this.items;
    }

    public final String getNext() {
        return this.next;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MailPage)) return false;
        MailPage page = (MailPage) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.items, page.items) &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.next, page.next) &&
               this.completeFolder == page.completeFolder;
    }

    public final int hashCode() {
        // items is dereferenced, so it must be non-null, while a null next adds 0. For example, an
        // items hash h with a null next gives h*961 plus Boolean.hashCode(completeFolder).
        int result = this.items.hashCode() * 31;
        String next = this.next;
        return Boolean.hashCode(this.completeFolder) + ((result + (next == null ? 0 : next.hashCode())) * 31);
    }

    public final String toString() {
        return "MailPage(items=" + this.items + ", next=" + this.next + ", completeFolder=" + this.completeFolder + ")";
    }
}
