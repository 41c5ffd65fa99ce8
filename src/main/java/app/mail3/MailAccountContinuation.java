/*
 * Saved state of a suspended AccountStore.refreshAccount call; m stores the resumed result, sets
 * the sign bit of label to mark a resume, and re-enters refreshAccount with this.
 */
package app.mail3;

public final class MailAccountContinuation extends r4.c_2 {
   public int I$0;
   public kotlin.jvm.internal.Ref.ObjectRef L$0;
   public int label;
   public Object result;

   public final AccountStore accountStore;

   public MailAccountContinuation(AccountStore $receiver, r4.c_2 $completion) {
      super($completion);
      this.accountStore = $receiver;
   }

   @Override
   public final Object m(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return accountStore.refreshAccount(null, 0, this);
   }
}
