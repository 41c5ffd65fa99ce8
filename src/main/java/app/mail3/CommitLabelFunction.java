/*
 * Wraps a label commit as a two-argument function whose first argument is the updated MailItem and
 * whose second is the continuation. invoke switches to the dispatcher q5.d_2.p and runs
 * MessageUpdateCoroutineKt.updateMessage with the stored repository, original item, label id and
 * shared item reference.
 */
package app.mail3;

public final class CommitLabelFunction extends a5.g_2 implements kotlin.jvm.functions.Function2 {
    public final MailRepository repository;
    public final MailItem item;
    public final int labelId;
    public final kotlin.jvm.internal.Ref.ObjectRef itemRef;

    public CommitLabelFunction(MailRepository mailRepository, MailItem mailItem, int i, kotlin.jvm.internal.Ref.ObjectRef ref) {
        // The 2 passed here matches the two arguments invoke takes; the string names the commit
        // function this object stands for.
        super(2, a5.i_2.class, "commit",
                "setLabel$commit(Ljp/ellatro/mail/lite/MailRepository;Ljp/ellatro/mail/lite/MailItem;ILkotlin/jvm/internal/Ref$ObjectRef;Ljp/ellatro/mail/lite/MailItem;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                0);
        this.repository = mailRepository;
        this.item = mailItem;
        this.labelId = i;
        this.itemRef = ref;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object withContext = kotlinx.coroutines.BuildersKt.withContext(q5.d_2.p, (kotlin.jvm.functions.Function2) (s, c) -> MessageUpdateCoroutineKt.updateMessage(this.repository, this.item, (MailItem) obj, this.labelId, this.itemRef, (kotlin.coroutines.Continuation) c), (kotlin.coroutines.Continuation) obj2);
        // Any result other than the suspension marker is replaced with Unit, so callers learn only
        // whether the call suspended, not what updateMessage returned.
        return withContext == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED() ? withContext : kotlin.Unit.INSTANCE;
    }
}
