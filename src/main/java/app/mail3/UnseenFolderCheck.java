/*
 * Coroutine body that decides whether a folder is being seen for the first time for an account. It
 * answers false when an encrypted record already exists under folderKey, or when the folder is
 * INBOX and a baseline record exists for the account. Otherwise it answers true only if no item in
 * folders has this folder.
 */
package app.mail3;

import java.util.Iterator;
import java.util.Map;

public final class UnseenFolderCheck extends r4.i_2 implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AccountStore store;
    public final String folderKey;
    public final String folder;
    public final Account account;
    public final Map folders;

    public UnseenFolderCheck(AccountStore accountStore, String str, String str2, Account account, Map map, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.store = accountStore;
        this.folderKey = str;
        this.folder = str2;
        this.account = account;
        this.folders = map;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a copy through j with the new completion and runs that copy, leaving this
        // instance untouched.
        return ((UnseenFolderCheck) j((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation j(Object obj, kotlin.coroutines.Continuation completion) {
        return new UnseenFolderCheck(this.store, this.folderKey, this.folder, this.account, this.folders, completion);
    }

    @Override
    public final Object m(Object obj) {
        boolean z = true;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = this.folderKey;
        // Only a null read counts as an absent record.
        if (this.store.storage.readEncrypted(str) != null) {
            return Boolean.FALSE;
        }
        String str2 = this.folder;
        // The baseline key is the account id prefixed with baseline-, so account a1 checks
        // baseline-a1.
        if (kotlin.jvm.internal.Intrinsics.areEqual(str2, "INBOX") && this.store.storage.readEncrypted("baseline-" + this.account.accountId) != null) {
            return Boolean.FALSE;
        }
        // True only when no known message already lives in this folder.
        Iterator it = this.folders.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (kotlin.jvm.internal.Intrinsics.areEqual(((MailItem) it.next()).folder, str2)) {
                z = false;
                break;
            }
        }
        return Boolean.valueOf(z);
    }
}
