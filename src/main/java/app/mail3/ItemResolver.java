/*
 * Maps an Account to the credential string used for it, with kind choosing the rule: kind 0 always
 * asks CloudSync for an access token, other kinds do so only for Microsoft accounts and otherwise
 * return the stored password.
 */
package app.mail3;

public final class ItemResolver implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final MailRepository repository;

    public ItemResolver(MailRepository mailRepository, int i) {
        this.kind = i;
        this.repository = mailRepository;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Account account = (Account) obj;
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(account, "a");
                return ((CloudSync) this.repository.cloudSync.getValue()).getAccessToken(account);
            default:
                // Non-Microsoft accounts skip CloudSync entirely and use account.password as
                // stored.
                if (account.isMicrosoft()) {
                    return ((CloudSync) this.repository.cloudSync.getValue()).getAccessToken(account);
                }
                return account.password;
        }
    }
}
