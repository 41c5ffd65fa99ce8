/*
 * Value pairing an id with an email hash; two instances are equal when both strings match.
 */
package app.mail3;

public final class RemovedCloudAccount {
    public final String id;
    public final String emailHash;

    public RemovedCloudAccount(String id, String emailHash) {
        this.id = id;
        this.emailHash = emailHash;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RemovedCloudAccount)) return false;
        RemovedCloudAccount account = (RemovedCloudAccount) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.id, account.id) &&
               kotlin.jvm.internal.Intrinsics.areEqual(this.emailHash, account.emailHash);
    }

    /**
     * equals tolerates null fields, but this dereferences both, so either one being null makes
     * hashCode throw NullPointerException. Example: id "a" and hash "b" give 98 + 97*31 = 3105.
     */
    public final int hashCode() {
        return this.emailHash.hashCode() + this.id.hashCode() * 31;
    }

    public final String toString() {
        return "RemovedCloudAccount(id=" + this.id + ", emailHash=" + this.emailHash + ")";
    }
}
