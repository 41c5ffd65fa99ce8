/*
 * Saved state of a suspended AccountStore.syncAccounts call, keeping two Account locals and a
 * List; m stores the result, flags label as a resume and re-enters syncAccounts with this.
 */
package app.mail3;

import java.util.List;

public final class MailSyncContinuation2 extends r4.c_2 {
   public Account L$0;
   public List L$1;
   public Account L$2;
   public int label;
   public Object result;

   public final AccountStore accountStore;

   public MailSyncContinuation2(AccountStore $receiver, r4.c_2 $completion) {
      super($completion);
      this.accountStore = $receiver;
   }

   @Override
   public final Object m(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return accountStore.syncAccounts(null, null, this);
   }
}
