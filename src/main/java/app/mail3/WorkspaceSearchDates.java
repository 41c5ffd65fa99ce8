/*
 * Pairs an optional start date with an optional end date as an immutable value. equals, hashCode
 * and toString are built from both fields, and either date may be null.
 */
package app.mail3;

import java.util.Date;

public final class WorkspaceSearchDates {
    public final Date start;
    public final Date until;

    public WorkspaceSearchDates(Date date, Date date2) {
        this.start = date;
        this.until = date2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WorkspaceSearchDates)) {
            return false;
        }
        WorkspaceSearchDates otherDates = (WorkspaceSearchDates) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.start, otherDates.start)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.until, otherDates.until)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Date firstDate = this.start;
        // A null date hashes as 0, so two null dates give 0; otherwise the result is startHash *
        // 31 + untilHash.
        int hash = (firstDate == null ? 0 : firstDate.hashCode()) * 31;
        Date secondDate = this.until;
        return hash + (secondDate != null ? secondDate.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "WorkspaceSearchDates(start=" + this.start + ", until=" + this.until + ")";
    }
}
