/*
 * IllegalStateException with a fixed user-facing message saying the mail list may be stale and
 * should be reloaded.
 */
package app.mail3;

public final class StaleListException extends IllegalStateException {
    public StaleListException() {
        super("メールが移動または削除されている可能性があります。一覧を再読み込みしてください");
    }
}
