/*
 * Coroutine body whose action is chosen by a label from 0 to 8, always bound to one AccountStore.
 * create builds a fresh job with the same store and label for a new continuation, and invoke
 * creates one and runs its invokeSuspend at once. invokeSuspend performs one action without
 * suspending. Labels 0, 2 and 7 refresh all widgets for the store's context, 5 loads the store
 * cache and 6 computes recipient history. Labels 1, 3, 4 and 8 and above call
 * AccountStore.refresh.
 */
package app.mail3;

import base.UnitValue;
import kotlin.coroutines.Continuation;
import functions.Function2;
import lambdas.ContinuationImpl;
import results.DebugLog;

public final class MailSyncJob extends ContinuationImpl implements Function2<Object, Object, Object> {
    /**
     * Copied into every instance that create makes. Any value outside 0 to 7 behaves like 8, and
     * create turns it into 8.
     */
    public final int label;
    public final AccountStore store;

    public MailSyncJob(AccountStore accountStore, Continuation continuation, int i) {
        super(2, continuation);
        this.label = i;
        this.store = accountStore;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.label) {
            case 0:
                return new MailSyncJob(this.store, continuation, 0);
            case 1:
                return new MailSyncJob(this.store, continuation, 1);
            case 2:
                return new MailSyncJob(this.store, continuation, 2);
            case 3:
                return new MailSyncJob(this.store, continuation, 3);
            case 4:
                return new MailSyncJob(this.store, continuation, 4);
            case 5:
                return new MailSyncJob(this.store, continuation, 5);
            case 6:
                return new MailSyncJob(this.store, continuation, 6);
            case 7:
                return new MailSyncJob(this.store, continuation, 7);
            default:
                return new MailSyncJob(this.store, continuation, 8);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.label) {
            case 0:
                MailSyncJob mailSyncJob = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue = UnitValue.INSTANCE;
                mailSyncJob.invokeSuspend(unitValue);
                return unitValue;
            case 1:
                MailSyncJob mailSyncJob2 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue2 = UnitValue.INSTANCE;
                mailSyncJob2.invokeSuspend(unitValue2);
                return unitValue2;
            case 2:
                MailSyncJob mailSyncJob3 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue3 = UnitValue.INSTANCE;
                mailSyncJob3.invokeSuspend(unitValue3);
                return unitValue3;
            case 3:
                MailSyncJob mailSyncJob4 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue4 = UnitValue.INSTANCE;
                mailSyncJob4.invokeSuspend(unitValue4);
                return unitValue4;
            case 4:
                MailSyncJob mailSyncJob5 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue5 = UnitValue.INSTANCE;
                mailSyncJob5.invokeSuspend(unitValue5);
                return unitValue5;
            case 5:
                return ((MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 6:
                return ((MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
            case 7:
                MailSyncJob mailSyncJob6 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue6 = UnitValue.INSTANCE;
                mailSyncJob6.invokeSuspend(unitValue6);
                return unitValue6;
            default:
                MailSyncJob mailSyncJob7 = (MailSyncJob) create((kotlinx.coroutines.CoroutineScope) obj, (Continuation) obj2);
                kotlin.Unit unitValue7 = UnitValue.INSTANCE;
                mailSyncJob7.invokeSuspend(unitValue7);
                return unitValue7;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.label) {
            case 0:
                DebugLog.throwOnFailure(obj);
                MailUtils.refreshAllWidgets(this.store.context);
                return UnitValue.INSTANCE;
            case 1:
                DebugLog.throwOnFailure(obj);
                AccountStore.refresh(this.store);
                return UnitValue.INSTANCE;
            case 2:
                DebugLog.throwOnFailure(obj);
                MailUtils.refreshAllWidgets(this.store.context);
                return UnitValue.INSTANCE;
            case 3:
                DebugLog.throwOnFailure(obj);
                AccountStore.refresh(this.store);
                return UnitValue.INSTANCE;
            case 4:
                DebugLog.throwOnFailure(obj);
                AccountStore.refresh(this.store);
                return UnitValue.INSTANCE;
            case 5:
                DebugLog.throwOnFailure(obj);
                // Together with label 6, this is one of only two branches that return something
                // other than Unit.
                return this.store.cache.load();
            case 6:
                DebugLog.throwOnFailure(obj);
                return MailUtilsKt.recipientHistory(this.store);
            case 7:
                DebugLog.throwOnFailure(obj);
                MailUtils.refreshAllWidgets(this.store.context);
                return UnitValue.INSTANCE;
            default:
                DebugLog.throwOnFailure(obj);
                AccountStore.refresh(this.store);
                return UnitValue.INSTANCE;
        }
    }
}
