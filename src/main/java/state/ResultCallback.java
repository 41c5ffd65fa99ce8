package state;

/** Receives the result of an account command (mail.AccountTask). */
public interface ResultCallback {
    void onResult(Object result);
}
