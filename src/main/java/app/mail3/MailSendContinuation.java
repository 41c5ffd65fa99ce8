/*
 * Saved state of a suspended MailOperations.fetchBodyOrCached call with a MailItem and a flag; m
 * stores the result and re-enters that call with this.
 */
package app.mail3;

public final class MailSendContinuation extends r4.c_2 {
   public MailItem L$0;
   public Object L$1;
   public boolean Z$0;
   public int label;
   public Object result;

   public MailSendContinuation(kotlin.coroutines.Continuation $completion) {
      super($completion);
   }

   @Override
   public final Object m(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return MailOperations.fetchBodyOrCached(null, false, null, null, this);
   }
}
