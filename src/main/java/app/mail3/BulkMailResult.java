/*
 * Immutable value holding the outcome of a bulk mail operation: a set of items that succeeded and
 * a map of items that failed. Equality, hash and text form are all derived from exactly these two
 * fields, so two results with equal contents compare equal.
 */
package app.mail3;

import internal.Preconditions;

import java.util.Map;
import java.util.Set;

/** 一括操作の結果: 成功したものと失敗したもの。 */
public final class BulkMailResult {
    public final Set succeeded;
    public final Map failed;

    /**
     * Both arguments must be non-null, and the collections are stored as given.
     */
    public BulkMailResult(Set succeeded, Map failed) {
        Preconditions.checkNotNullParameter(succeeded, "succeeded");
        Preconditions.checkNotNullParameter(failed, "failed");
        this.succeeded = succeeded;
        this.failed = failed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BulkMailResult)) {
            return false;
        }
        BulkMailResult bulkMailResult = (BulkMailResult) obj;
        return Preconditions.areEqual(this.succeeded, bulkMailResult.succeeded)
                && Preconditions.areEqual(this.failed, bulkMailResult.failed);
    }

    @Override
    public final int hashCode() {
        // Computed as succeeded's hash times 31 plus failed's hash, from the same two fields that
        // equals compares.
        return this.failed.hashCode() + (this.succeeded.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "BulkMailResult(succeeded=" + this.succeeded + ", failed=" + this.failed + ")";
    }
}
