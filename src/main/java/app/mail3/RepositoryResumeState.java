/*
 * Continuation state for MailRepository.updateMailItem, holding the items, name, flag reference
 * and resume index between suspensions.
 */
package app.mail3;

public final class RepositoryResumeState extends r4.c_2 {
    public Object spilledValue;
    public int resumeIndex;
    public MailItem spilledItem;
    public Object result;
    public kotlin.jvm.internal.Ref.BooleanRef spilledList;
    public int resumeFlags;
    public MailItem spilledItemTwo;
    public MailItem spilledItemThree;
    public String spilledName;
    public MailItem spilledRef;
    public final MailRepository repository;

    public RepositoryResumeState(MailRepository mailRepository, r4.c_2 continuation) {
        super(continuation);
        this.repository = mailRepository;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.resumeFlags |= Integer.MIN_VALUE;
        // Re-entry passes null for both leading arguments and this object as the continuation,
        // after the sign bit in resumeFlags marks a resumption.
        return this.repository.updateMailItem(null, null, this);
    }
}
