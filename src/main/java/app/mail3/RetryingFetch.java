/*
 * Updates one message's seen flag on an IMAP server as a single-shot suspend body. m consults the
 * condition function before connecting and again once connected, returning null whenever it
 * reports false. Non-IMAP accounts get the item back without any server call. The opened store
 * goes to closeFinally on both the success and failure paths. Exceptions leave as StageException
 * for MailOperation.SEEN unless they are cancellations or already StageExceptions.
 */
package app.mail3;

import jakarta.mail.Store;
import java.util.concurrent.CancellationException;

public final class RetryingFetch extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public RetryingFetch(kotlin.jvm.functions.Function0 condition, Account account, MailItem item, MailSessionManager provider, boolean unread, boolean retryOnFail, kotlin.coroutines.Continuation completion) {
        super(1, completion);
        this.condition = condition;
        this.account = account;
        this.item = item;
        this.provider = provider;
        this.unread = unread;
        this.retryOnFail = retryOnFail;
    }

    @Override
    public final Object invoke(Object p1) {
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) p1;
        // Copies all six arguments into a new instance bound to the given continuation and runs it
        // with Unit.
        return new RetryingFetch(condition, account, item, provider, unread, retryOnFail, completion).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object m(Object value) {
        try {
            kotlin.ResultKt.throwOnFailure(value);
            kotlin.jvm.functions.Function0 checkReady = this.condition;
            if (!(Boolean) checkReady.invoke()) return null;
            Account a = this.account;
            MailItem item = this.item;
            if (a.protocol != ProtocolType.IMAP) return item;
            MailSessionManager provider = this.provider;
            boolean unread = this.unread;
            try {
                Store st = MailSessionManager.connectStore(provider, a);
                Object result;
                try {
                    // This second check covers a condition change during connecting; the store is
                    // still closed when it fails.
                    if (!(Boolean) checkReady.invoke()) {
                        result = null;
                    } else {
                        try {
                            result = MailOperations.setSeenFlag(st, checkReady, unread, item);
                        } catch (Exception e) {
                            // 一時的なエラーなら、探し直したメールで一度だけ再試行する
                            if (!this.retryOnFail || !MailOperations.isTransientError(e)) throw e;
                            // If findUniqueFolder or the second setSeenFlag throws, nothing more
                            // is tried: the store is closed and the error goes on to the wrapping
                            // catch below.
                            MailItem found = MailOperations.findUniqueFolder(st, item);
                            result = MailOperations.setSeenFlag(st, checkReady, unread, found);
                        }
                    }
                } catch (Throwable t) {
                    // The store and the failure go to kotlin.jdk7.AutoCloseableKt.closeFinally before rethrowing. On success, null
                    // is passed instead.
                    kotlin.jdk7.AutoCloseableKt.closeFinally(st, t);
                    throw t;
                }
                kotlin.jdk7.AutoCloseableKt.closeFinally(st, null);
                return result;
            } catch (Exception e) {
                // キャンセルと既存の操作エラーはそのまま、それ以外は SEEN の操作エラーに包む
                if (e instanceof CancellationException || e instanceof StageException) throw e;
                throw new StageException(MailOperation.SEEN, e, 0L);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // checked 例外を宣言せずにそのまま投げ直す
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final kotlin.jvm.functions.Function0 condition;
    public final Account account;
    public final MailItem item;
    public final MailSessionManager provider;
    public final boolean unread;
    /**
     * When retryOnFail is false, any setSeenFlag failure is final.
     */
    public final boolean retryOnFail;
}
