/*
 * Suspendable one-argument task that runs folder auto-detection for IMAP accounts only. It opens a
 * store for the account, runs the detection on it and closes the store. Accounts with any other
 * protocol are returned unchanged, with no connection made.
 */
package app.mail3;

import jakarta.mail.Store;

public final class ImapStoreLoader extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public final Account account;
    public final MailSessionManager store;
    public final boolean syncFlag;

    public ImapStoreLoader(Account f0, MailSessionManager f1, boolean f2, kotlin.coroutines.Continuation f3) {
        super(1, f3);
        this.account = f0;
        this.store = f1;
        this.syncFlag = f2;
    }

    @Override
    public final Object invoke(Object obj) {
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) obj;
        // Each invocation builds a fresh instance for the given completion and runs it at once.
        return new ImapStoreLoader(this.account, this.store, this.syncFlag, completion).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object m(Object obj) {
        Store mailStore;
        kotlin.ResultKt.throwOnFailure(obj);
        Account account = this.account;
        // The protocol check comes first, so for other protocols connectStore is never called.
        if (account.protocol != ProtocolType.IMAP) {
            return account;
        }
        MailSessionManager store = this.store;
        mailStore = MailSessionManager.connectStore(store, account);
        Account detected;
        try {
            detected = MailSessionManager.autoDetectFolders(store, mailStore, account, this.syncFlag);
        } catch (Throwable e) {
            // Close the store, keeping the original failure as the primary exception.
            kotlin.jdk7.AutoCloseableKt.closeFinally(mailStore, e);
            throw e;
        }
        // On success the store is closed with no pending failure before the detected account is
        // returned.
        kotlin.jdk7.AutoCloseableKt.closeFinally(mailStore, null);
        return detected;
    }
}
