/*
 * IllegalStateException whose fixed Japanese message asks the user to reload the list.
 */
package app.mail3;

public final class DuplicateAccountException extends IllegalStateException {
   public DuplicateAccountException() {
      super("同じ識別情報のメールが複数あるため、自動で開けません。一覧を再読み込みしてください");
   }
}
