/*
 * Value object naming an account, a folder and a list of refs, stamped with the creation time in
 * milliseconds. Equality, hashing and toString cover all four fields.
 */
package app.mail3;

import java.util.List;

import runtime.Preconditions;

public final class SyncPlan {
   public final String account;
   public final String folder;
   public final List refs;
   public final long created;

   public SyncPlan(String account, String folder, List refs) {
      // The clock is read before the null checks, so the timestamp marks when construction began.
      long currentTime = System.currentTimeMillis();
      Preconditions.requireNonNullParam(account, "account");
      Preconditions.requireNonNullParam(folder, "folder");
      Preconditions.requireNonNullParam(refs, "refs");
      this.account = account;
      this.folder = folder;
      // The list is kept as passed, not copied, so changing it later alters the results of equals
      // and hashCode.
      this.refs = refs;
      this.created = currentTime;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SyncPlan)) {
         return false;
      } else {
         SyncPlan plan = (SyncPlan) other;
         if (!Preconditions.areEqual(this.account, plan.account)) {
            return false;
         } else if (!Preconditions.areEqual(this.folder, plan.folder)) {
            return false;
         } else if (!Preconditions.areEqual(this.refs, plan.refs)) {
            return false;
         } else {
            // Because created is compared, two plans with identical account, folder and refs that
            // were built in different milliseconds are unequal.
            return this.created == plan.created;
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = this.account.hashCode();
      result = hashing.HashSteps.f(result * 31, 31, this.folder);
      result = (this.refs.hashCode() + result) * 31;
      return Long.hashCode(this.created) + result;
   }

   @Override
   public final String toString() {
      return "Plan(account=" + this.account
         + ", folder="
         + this.folder
         + ", refs="
         + this.refs
         + ", created="
         + this.created
         + ")";
   }
}
