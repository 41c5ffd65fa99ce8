/*
 * Boolean supplier telling whether the item's itemId is currently in the repository's knownIds;
 * the set is read on each invoke, so the answer follows its current contents.
 */
package app.mail3;

public final class MembershipCheck implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MailRepository repository;
    public final MailItem item;

    public MembershipCheck(MailRepository mailRepository, MailItem mailItem, int i) {
        this.kind = i;
        this.repository = mailRepository;
        this.item = mailItem;
    }

    @Override
    public final Object invoke() {
        boolean contains;
        // Both kinds run the same lookup, so kind does not change the result.
        switch (this.kind) {
            case 0:
                contains = this.repository.knownIds.contains(this.item.itemId);
                break;
            default:
                contains = this.repository.knownIds.contains(this.item.itemId);
                break;
        }
        return contains;
    }
}
