/*
 * Holds the locals of a suspended ApiHandler.getMessages call. m saves the resumed result, sets
 * only the sign bit of stateFlags, and re-enters getMessages with a null argument and this same
 * object.
 */
package app.mail3;

// fetchMessages の継続状態
public final class MailboxState extends r4.c_2 {
    public Account account;
    public String name;
    public Object result;
    public int index;
    public int flags;
    public int stateFlags;
    public final ApiHandler owner;

    public MailboxState(ApiHandler owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        stateFlags |= Integer.MIN_VALUE;
        return ApiHandler.getMessages(owner, null, this);
    }
}
