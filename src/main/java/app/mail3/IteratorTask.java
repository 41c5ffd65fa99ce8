/*
 * Holds the saved fields of a suspended AccountStore.iterateAccounts call; on resume it stores the
 * result and re-enters that method with this task.
 */
package app.mail3;

import java.util.Iterator;

import coroutine.Continuation;

public final class IteratorTask extends Continuation {
   public Object result;
   public int label;
   public String name;
   public int index;
   public Account account;
   public Iterator iterator;
   public Object session;
   public final AccountStore accountStore;

   public IteratorTask(AccountStore accountStore, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.accountStore = accountStore;
   }

   @Override
   public final Object resume(Object result) {
      this.result = result;
      // Only the sign bit is set, and the lower state bits stay intact.
      this.label |= Integer.MIN_VALUE;
      return this.accountStore.iterateAccounts(null, null, this);
   }
}
