/*
 * Saved state of a suspended MailUtilsKt.startupStep call with one String local; m stores the
 * result and re-enters startupStep with this.
 */
package app.mail3;

public final class StatusContinuation extends r4.c_2 {
   public String L$0;
   public int label;
   public Object result;

   public StatusContinuation(kotlin.coroutines.Continuation $completion) {
      super($completion);
   }

   @Override
   public final Object m(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return MailUtilsKt.startupStep(null, null, this);
   }
}
