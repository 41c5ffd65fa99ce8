/*
 * Outcome of a send, turned into a Japanese status line by describe. accepted has no constructor
 * argument of its own; it comes only from the mask, and copyError can also be discarded by the
 * mask. equals, hashCode and toString cover all five fields.
 */
package app.mail3;

public final class SendOutcome {
   public final boolean accepted;
   public final String serverFolder;
   public final boolean remoteExpected;
   public final String copyError;
   public final boolean localSaved;

   /**
    * Bit 8 of mask drops copyError and bit 16 clears accepted. For example, mask 24 gives a null
    * copyError with accepted false, and mask 0 keeps copyError with accepted true.
    */
   public SendOutcome(boolean localSaved, String serverFolder, boolean remoteExpected, String copyError, int mask) {
      String error = copyError;
      if ((mask & 8) != 0) {
         error = null;
      }

      boolean accepted = (mask & 16) == 0;

      this.localSaved = localSaved;
      this.serverFolder = serverFolder;
      this.remoteExpected = remoteExpected;
      this.copyError = error;
      this.accepted = accepted;
   }

   public final String describe() {
      // When accepted, the text says Microsoft took the send and keeps the sent copy, whatever the
      // other fields hold.
      if (this.accepted) {
         return "Microsoftが送信を受け付けました。送信済みはMicrosoft側に保存されます。";
      } else {
         String folder = this.serverFolder;
         boolean saved = this.localSaved;
         StringBuilder builder;
         // With no local save and no server folder, the text says the send finished, no copy could
         // be saved, and the user should not resend.
         if (!saved && folder == null) {
            return "送信は完了しましたが、控えを保存できませんでした。再送しないでください";
         } else if (this.remoteExpected && this.serverFolder == null) {
            builder = new StringBuilder("送信完了。サーバーへの控え保存に失敗したため「送信済み（端末）」に保存しました。再送は不要です。");
            String error = this.copyError;
            builder.append(error != null ? error : "");
            return builder.toString();
         } else {
            String message;
            // Reached when a server folder is set, or when no remote copy was expected and the
            // local save worked; only a failed local save gets the warning text.
            if (!saved) {
               message = "送信完了。サーバーへ保存しましたが、端末の控えを保存できませんでした";
            } else {
               message = "送信しました";
            }

            return message;
         }
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof SendOutcome)) {
         return false;
      } else {
         SendOutcome outcome = (SendOutcome)other;
         if (this.localSaved != outcome.localSaved) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.serverFolder, outcome.serverFolder)) {
            return false;
         } else if (this.remoteExpected != outcome.remoteExpected) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.copyError, outcome.copyError)) {
            return false;
         } else {
            return this.accepted == outcome.accepted;
         }
      }
   }

   @Override
   public final int hashCode() {
      // A null serverFolder or copyError hashes as 0, consistent with equals treating two nulls as
      // equal.
      int hash = Boolean.hashCode(this.localSaved) * 31;
      String folder = this.serverFolder;
      int partial = l1.b_2.c((hash + (folder == null ? 0 : folder.hashCode())) * 31, 31, this.remoteExpected);
      String error = this.copyError;
      int combined = (partial + (error != null ? error.hashCode() : 0)) * 31;
      return Boolean.hashCode(this.accepted) + combined;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("SendOutcome(localSaved=");
      builder.append(this.localSaved);
      builder.append(", serverFolder=");
      builder.append(this.serverFolder);
      builder.append(", remoteExpected=");
      builder.append(this.remoteExpected);
      builder.append(", copyError=");
      builder.append(this.copyError);
      builder.append(", accepted=");
      builder.append(this.accepted);
      builder.append(")");
      return builder.toString();
   }
}
