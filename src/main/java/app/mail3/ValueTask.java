/*
 * Resumes AccountStore.fetchValue: it stores the incoming result, sets label's sign bit, and calls
 * fetchValue with two nulls and this task, returning its value.
 */
package app.mail3;

import coroutine.Continuation;

public final class ValueTask extends Continuation {
   public Object result;
   public int label;
   public final AccountStore accountStore;

   public ValueTask(AccountStore accountStore, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.accountStore = accountStore;
   }

   @Override
   public final Object resume(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.accountStore.fetchValue(null, null, this);
   }
}
