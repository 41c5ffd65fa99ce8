/*
 * Immutable value pairing a folder path with a create flag; equality and hashing use both fields.
 */
package app.mail3;

import runtime.Preconditions;

public final class SentFolderChoice {
   public final boolean create;
   public final String path;

   public SentFolderChoice(String path, boolean create) {
      Preconditions.requireNonNullParam(path, "path");
      this.path = path;
      this.create = create;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof SentFolderChoice) {
            SentFolderChoice choice = (SentFolderChoice)other;
            if (Preconditions.areEqual(this.path, choice.path) && this.create == choice.create) {
               return true;
            }

            return false;
         }

         return false;
      }

      return true;
   }

   @Override
   public final int hashCode() {
      int result = this.path.hashCode();
      // The path hash is multiplied by 31 and the flag's hash is added. Boolean.hashCode gives
      // 1231 for true and 1237 for false, so a path hashing to 2 yields 1293 or 1299.
      return Boolean.hashCode(this.create) + result * 31;
   }

   @Override
   public final String toString() {
      return "SentFolderChoice(path=" + this.path + ", create=" + this.create + ")";
   }
}
