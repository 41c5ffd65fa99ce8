package app.mail3;

/**
 * Holds the saved state of a suspended fetchShared call on cloudSync; m stores the result and
 * re-enters it with this.
 */
public final class MailLoadContinuation extends r4.c_2 {
   public int I$0;
   public String L$0;
   public kotlinx.coroutines.sync.Mutex L$1;
   public int label;
   public Object result;

   public final CloudSync cloudSync;

   public MailLoadContinuation(CloudSync $receiver, r4.c_2 $completion) {
      super($completion);
      this.cloudSync = $receiver;
   }

   @Override
   public final Object m(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return cloudSync.fetchShared(null, this);
   }
}
