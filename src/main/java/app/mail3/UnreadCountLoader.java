/*
 * Coroutine body that returns a store lookup chosen by kind: store.working.loadAccounts() for 0,
 * store.cache.mapSettingKey() for 1, and store.working.loadPending() for any other value. invoke
 * builds a new instance for the given continuation, runs m on it at once and returns m's result.
 */
package app.mail3;

public final class UnreadCountLoader extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {

   public final AccountStore mailViewModel;
   /**
    * Holds the kind chosen at construction; it picks the branch in both invoke and m.
    */
   public final int accounts;

   @Override
   public final Object invoke(Object completionObject) {
      int kind = this.accounts;
      kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation)completionObject;
      AccountStore store;
      switch (kind) {
         case 0:
            store = this.mailViewModel;
            return new UnreadCountLoader(store, completion, 0).m(kotlin.Unit.INSTANCE);
         case 1:
            store = this.mailViewModel;
            return new UnreadCountLoader(store, completion, 1).m(kotlin.Unit.INSTANCE);
         default:
            // Any kind other than 0 or 1 is copied as 2, so the copy still takes the default
            // branch in m.
            store = this.mailViewModel;
            return new UnreadCountLoader(store, completion, 2).m(kotlin.Unit.INSTANCE);
      }
   }

   @Override
   public final Object m(Object result) {
      int kind = this.accounts;
      AccountStore store = this.mailViewModel;
      switch (kind) {
         case 0:
            // A failed resume result throws before the store is read.
            kotlin.ResultKt.throwOnFailure(result);
            return store.working.loadAccounts();
         case 1:
            kotlin.ResultKt.throwOnFailure(result);
            return store.cache.mapSettingKey();
         default:
            kotlin.ResultKt.throwOnFailure(result);
            return store.working.loadPending();
      }
   }

   public UnreadCountLoader(AccountStore store, kotlin.coroutines.Continuation completion, int kind) {
      super(1, completion);
      this.accounts = kind;
      this.mailViewModel = store;
   }
}
