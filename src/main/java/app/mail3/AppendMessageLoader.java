/*
 * Appends one MIME message to a mail folder as a coroutine body and returns that folder's full
 * name. invoke builds a fresh instance for the given continuation and runs m with Unit. m opens a
 * store through MailSessionManager, gets the target folder from resolveSentFolder, marks the
 * message seen, appends it, reads the folder name and then closes the store.
 */
package app.mail3;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Store;
import jakarta.mail.internet.MimeMessage;

public final class AppendMessageLoader extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
   public final Account account;
   public final MimeMessage message;
   public final MailSessionManager sessionManager;

   public AppendMessageLoader(MailSessionManager sessionManager, Account account, MimeMessage message, kotlin.coroutines.Continuation completion) {
      super(1, completion);
      this.sessionManager = sessionManager;
      this.account = account;
      this.message = message;
   }

   @Override
   public final Object m(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      MailSessionManager manager = this.sessionManager;
      Account target = this.account;
      // store is passed to kotlin.jdk7.AutoCloseableKt.closeFinally on both the failure and the success path; the failure is
      // attached on the first.
      Store store = MailSessionManager.connectStore(manager, target);
      MimeMessage outgoing = this.message;

      String fullName;
      try {
         Folder folder = MailSessionManager.resolveSentFolder(manager, store, target);
         // The flag is set on the local message before the append, so the copy placed in the
         // folder is stored as already read.
         outgoing.setFlag(Flags.Flag.SEEN, true);
         folder.appendMessages(new MimeMessage[]{outgoing});
         fullName = folder.getFullName();
      } catch (Throwable failure) {
         try {
            // The original failure is rethrown after kotlin.jdk7.AutoCloseableKt.closeFinally has run.
            throw r4.c_2.<RuntimeException>rethrow(failure);
         } finally {
            kotlin.jdk7.AutoCloseableKt.closeFinally(store, failure);
         }
      }

      // The store is closed only after the folder name has been read.
      kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fullName, "use(...)");
      return fullName;
   }

   @Override
   public final Object invoke(Object completion) {
      // Each call makes a new instance with the same manager, account and message, so the loader
      // can run again under another continuation.
      return new AppendMessageLoader(this.sessionManager, this.account, this.message, (kotlin.coroutines.Continuation)completion).m(kotlin.Unit.INSTANCE);
   }
}
