/*
 * One coroutine class does two jobs, selected by kind. Kind 0 writes a NotificationHistory's JSON
 * to the AccountStore storage under a string key and then publishes the history through a shared
 * Ref.ObjectRef. Kind 1 receives a CoroutineScope and launches one MonitorLoopCoroutine per
 * account in a list, passing the ReceiveMonitorService. Each call to invoke builds a fresh
 * instance through create, which stores the argument in L$0, and runs that instance's body to
 * completion in one call, since neither body suspends.
 */
package app.mail3;

import java.io.Serializable;
import java.util.ArrayList;

import base.UnitValue;
import checks.IndexChecks;
import kotlin.coroutines.Continuation;
import coroutineimpl.ContinuationImpl;
import functions.Function2;
import jp.ellatro.mail.lite.ReceiveMonitorService;
import kotlin.jvm.internal.Ref;
import support.DebugLog;
import tasks.CoroutineLauncher;

public final class MailReceiveCoroutine extends ContinuationImpl implements Function2<Object, Object, Object> {
    /**
     * The argument handed to create: the NotificationHistory for kind 0, the CoroutineScope for
     * kind 1.
     */
    public Object L$0;
    /**
     * 0 selects the history-writing job and 1 the account fan-out; each constructor fixes the
     * value.
     */
    public final int kind;
    /**
     * Holds the storage key String for kind 0 and the accounts ArrayList for kind 1, so the casts
     * elsewhere depend on kind matching.
     */
    public final Serializable $eventKey;
    /**
     * Holds the Ref.ObjectRef that receives the written history for kind 0, and the
     * ReceiveMonitorService for kind 1.
     */
    public final Object $stateHolder;
    public final AccountStore $repository;

    public MailReceiveCoroutine(ArrayList list, ReceiveMonitorService service, AccountStore accountStore, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.$eventKey = list;
        this.$stateHolder = service;
        this.$repository = accountStore;
    }

    public MailReceiveCoroutine(AccountStore accountStore, String eventKey, Ref.ObjectRef stateHolder, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.$repository = accountStore;
        this.$eventKey = eventKey;
        this.$stateHolder = stateHolder;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                // The fresh instance is resumed with Unit, its own return value is discarded, and
                // invoke always answers Unit.
                MailReceiveCoroutine mailReceiveCoroutine = (MailReceiveCoroutine) create((NotificationHistory) p1, (Continuation) p2);
                kotlin.Unit unitValue = UnitValue.INSTANCE;
                mailReceiveCoroutine.invokeSuspend(unitValue);
                return unitValue;
            }
            default: {
                MailReceiveCoroutine mailReceiveCoroutine2 = (MailReceiveCoroutine) create((kotlinx.coroutines.CoroutineScope) p1, (Continuation) p2);
                kotlin.Unit unitValue2 = UnitValue.INSTANCE;
                mailReceiveCoroutine2.invokeSuspend(unitValue2);
                return unitValue2;
            }
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                // The copy keeps the captured key, holder and store and adds only the new
                // argument, so this instance is left unchanged between calls.
                MailReceiveCoroutine mailReceiveCoroutine = new MailReceiveCoroutine(this.$repository, (String) this.$eventKey, (Ref.ObjectRef) this.$stateHolder, continuation);
                mailReceiveCoroutine.L$0 = obj;
                return mailReceiveCoroutine;
            }
            default: {
                MailReceiveCoroutine mailReceiveCoroutine = new MailReceiveCoroutine((ArrayList) this.$eventKey, (ReceiveMonitorService) this.$stateHolder, this.$repository, continuation);
                mailReceiveCoroutine.L$0 = obj;
                return mailReceiveCoroutine;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.kind;
        kotlin.Unit unitValue = UnitValue.INSTANCE;
        Object obj4 = this.$stateHolder;
        Serializable obj3 = this.$eventKey;
        switch (i) {
            case 0: {
                NotificationHistory notificationHistory = (NotificationHistory) this.L$0;
                // If the storage write throws, the holder keeps its previous value, because it is
                // updated only after the write.
                DebugLog.throwIfFailure(obj);
                this.$repository.storage.write((String) obj3, notificationHistory.toJson());
                ((Ref.ObjectRef) obj4).element = notificationHistory;
                return unitValue;
            }
            default: {
                kotlinx.coroutines.CoroutineScope coroutineScopeHolder = (kotlinx.coroutines.CoroutineScope) this.L$0;
                DebugLog.throwIfFailure(obj);
                ArrayList accounts = (ArrayList) obj3;
                ReceiveMonitorService service = (ReceiveMonitorService) obj4;
                int size = accounts.size();
                int position = 0;
                int i2 = 0;
                // Starts one monitor coroutine per account, passing its index
                while (position < size) {
                    Object next = accounts.get(position);
                    position++;
                    int i3 = i2 + 1;
                    // i2 counts up from 0 alongside position; the negative check guards the index
                    // against int overflow before it is passed on.
                    if (i2 < 0) {
                        IndexChecks.throwIndexOverflow();
                        throw null;
                    }
                    Account account = (Account) next;
                    // Each account gets its zero-based index; for example, the third account
                    // starts a MonitorLoopCoroutine with index 2. The launches are not awaited, so
                    // the body returns once all of them are started.
                    CoroutineLauncher.launch(coroutineScopeHolder, null, null, new MonitorLoopCoroutine(i2, service, account, this.$repository), 3);
                    i2 = i3;
                }
                return unitValue;
            }
        }
    }
}
