package app.mail3;

/**
 * Value pairing a possibly null MailItem with a flag telling whether it was repaired, compared and
 * hashed on both fields.
 */
public final class SummaryReadResult {
    public final MailItem item;
    public final boolean repaired;

    public SummaryReadResult(MailItem mailSummary, boolean z) {
        this.item = mailSummary;
        this.repaired = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SummaryReadResult)) {
            return false;
        }
        SummaryReadResult summaryReadResult = (SummaryReadResult) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.item, summaryReadResult.item) && this.repaired == summaryReadResult.repaired;
    }

    @Override
    public final int hashCode() {
        MailItem mailItem = this.item;
        // A null item counts as 0, so a null item with repaired true hashes to 0 * 31 +
        // Boolean.hashCode(true) = 1231.
        return Boolean.hashCode(this.repaired) + ((mailItem == null ? 0 : mailItem.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "SummaryReadResult(item=" + this.item + ", repaired=" + this.repaired + ")";
    }
}
