/*
 * Holds one page of local search results: the item list and a cursor for the next page. The cursor
 * may be null, and equals and hashCode both allow for that.
 */
package app.mail3;

import java.util.ArrayList;

import a5.Preconditions;

public final class LocalSearchPage {
    public final ArrayList items;
    public final LocalSearchCursor next;

    public LocalSearchPage(ArrayList arrayList, LocalSearchCursor localSearchCursor) {
        this.items = arrayList;
        this.next = localSearchCursor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LocalSearchPage) {
                LocalSearchPage localSearchPage = (LocalSearchPage) obj;
                // items is compared with ArrayList.equals, element by element in order. next is
                // compared with areEqual, so two null cursors are equal.
                if (this.items.equals(localSearchPage.items) && Preconditions.areEqual(this.next, localSearchPage.next)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.items.hashCode() * 31;
        LocalSearchCursor localSearchCursor = this.next;
        // A null cursor adds 0, so a page with no cursor hashes as items.hashCode() * 31.
        return hash + (localSearchCursor == null ? 0 : localSearchCursor.hashCode());
    }

    @Override
    public final String toString() {
        return "LocalSearchPage(items=" + this.items + ", next=" + this.next + ")";
    }
}
