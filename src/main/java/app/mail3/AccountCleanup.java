/*
 * One-shot suspend body whose tag selects the job. Tag 0 removes a set of account ids, working
 * through the account store, the mail cache and the session manager. Tag 1 updates fields of an
 * m.b_2 and publishes one computed value. In tag 0 the order is fixed: gather the surviving
 * accounts and the removed accounts' messages, call removeAccounts, re-read those messages for
 * saveAccounts, then detach each id, and finally call forgetRecipients. Failures of any kind leave
 * m unwrapped through sneakyThrow.
 */
package app.mail3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import keys.IdKeys;
import org.json.JSONObject;
import app.mail.store.MailStore;

public final class AccountCleanup extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public AccountCleanup(Object arg1, Object arg2, kotlin.coroutines.Continuation completion, int tag) {
        super(1, completion);
        this.tag = tag;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Each call builds a new instance with the same two arguments, cast for the tag, bound to the
     * given continuation. It runs that instance's body once and returns Unit whatever m returned.
     */
    @Override
    public final Object invoke(Object p1) {
        int tag = this.tag;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) p1;
        switch (tag) {
            case 0: {
                AccountCleanup continuation = new AccountCleanup((AccountStore) arg1, (Set) arg2, completion, 0);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                continuation.m(unit);
                return unit;
            }
            default: {
                AccountCleanup continuation = new AccountCleanup((m.b_2) arg1, (g2.f_2) arg2, completion, 1);
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                continuation.m(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object m(Object value) {
        try {
            switch (tag) {
                case 0: {
                    Set ids = (Set) arg2;
                    kotlin.ResultKt.throwOnFailure(value);
                    AccountStore owner = (AccountStore) arg1;
                    MailStore store = owner.mailStore;
                    MailStore store2 = owner.mailStore;
                    MailCacheDatabase cache = owner.database;
                    // A missing cloud-link entry falls back to an empty JSON object, so optString
                    // still yields a non-null string and the checkNotNull before removeAccounts
                    // passes. A malformed entry throws from the JSONObject constructor.
                    String cloud = store.readEncrypted("cloud-link");
                    if (cloud == null) {
                        cloud = "{}";
                    }
                    String user = new JSONObject(cloud).optString("email");
                    // Keeps, in list order, every stored account whose accountId is not in ids;
                    // these are the accounts that survive.
                    ArrayList list = store2.loadAccounts();
                    ArrayList filtered = new ArrayList();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object obj = it.next();
                        if (!ids.contains(((Account) obj).accountId)) {
                            filtered.add(obj);
                        }
                    }
                    // Collects cached summaries belonging to a removed account. Each one is
                    // swapped for the full cached mail when getMail finds it, and kept as the
                    // summary otherwise.
                    Iterable msgs = cache.getSummaries();
                    ArrayList accountMsgs = new ArrayList();
                    Iterator it2 = msgs.iterator();
                    while (it2.hasNext()) {
                        Object obj = it2.next();
                        if (ids.contains(((MailItem) obj).accountId)) {
                            accountMsgs.add(obj);
                        }
                    }
                    ArrayList loaded = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(accountMsgs, 10));
                    int n = accountMsgs.size();
                    for (int i = 0; i < n; ++i) {
                        Object elem = accountMsgs.get(i);
                        MailItem cached = cache.getMail(((MailItem) elem).itemId, false);
                        if (cached != null) {
                            elem = cached;
                        }
                        loaded.add(elem);
                    }
                    kotlin.jvm.internal.Intrinsics.checkNotNull(user);
                    store2.removeAccounts(ids, filtered, loaded, user);
                    // The same scan runs again after removeAccounts, so saveAccounts gets the
                    // messages as the cache holds them at that point, not the earlier list.
                    Iterable msgs2 = cache.getSummaries();
                    ArrayList accountMsgs2 = new ArrayList();
                    Iterator it3 = msgs2.iterator();
                    while (it3.hasNext()) {
                        Object obj = it3.next();
                        if (ids.contains(((MailItem) obj).accountId)) {
                            accountMsgs2.add(obj);
                        }
                    }
                    ArrayList loaded2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(accountMsgs2, 10));
                    int n2 = accountMsgs2.size();
                    for (int i2 = 0; i2 < n2; ++i2) {
                        Object elem = accountMsgs2.get(i2);
                        MailItem cached2 = cache.getMail(((MailItem) elem).itemId, false);
                        if (cached2 != null) {
                            elem = cached2;
                        }
                        loaded2.add(elem);
                    }
                    AccountStore.saveAccounts(owner, loaded2);
                    // 削除したアカウントごとに接続を止め、キャッシュから外す
                    Iterator it4 = ids.iterator();
                    while (it4.hasNext()) {
                        // The id goes into pendingKeys first; its registered listener is completed
                        // only if one exists, so ids without a listener are just marked.
                        String id = (String) it4.next();
                        MailSessionManager provider = owner.sessionManager;
                        provider.pendingKeys.add(id);
                        CancelableCallback job = (CancelableCallback) provider.listeners.get(id);
                        if (job != null) {
                            job.complete();
                        }
                        // The keys IdKeys derives for the id are added to the key set held by
                        // cache.ignoredIds before MailCleanupTransaction runs for that id with tag
                        // 0.
                        MailStore store3 = cache.ignoredIds;
                        List list2 = IdKeys.keysFor(id);
                        ((ConcurrentHashMap.KeySetView) store3.value).addAll(list2);
                        cache.runTransaction(new MailCleanupTransaction(id, 0));
                    }
                    store2.forgetRecipients(ids);
                    return kotlin.Unit.INSTANCE;
                }
                // Tag 1 works on the m.b_2 argument in this order: call d on st.p, set st.q to
                // Long.MIN_VALUE and vm.d to false, then store the single result of m.b_2.a in
                // both st.d and vm.e.
                default: {
                    kotlin.ResultKt.throwOnFailure(value);
                    m.b_2 vm = (m.b_2) arg1;
                    m.g_2 st = vm.c;
                    st.p.d();
                    st.q = Long.MIN_VALUE;
                    vm.d.setValue(Boolean.FALSE);
                    Object outcome = m.b_2.a(vm, (g2.f_2) arg2);
                    st.d.setValue(outcome);
                    vm.e.setValue(outcome);
                    return kotlin.Unit.INSTANCE;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // checked 例外を宣言せずにそのまま投げ直す
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Tag 0 expects an AccountStore and a Set of account id strings; any other tag expects an
     * m.b_2 and a g2.f_2.
     */
    public final int tag;
    public final Object arg1;
    public final Object arg2;
}
