package app.mail3;

import org.json.JSONObject;

/**
 * Each resumption goes through restoreLastView on the stored owner, so progress must
 * be kept in these fields.
 */
public final class FolderListState extends r4.c_2 {
    public MailViewModel folder;
    public int index;
    public Object result;
    public JSONObject json;
    public int flags;
    public final MailViewModel owner;

    public FolderListState(MailViewModel owner, r4.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Only the sign bit is set; the other bits of flags are left unchanged.
        flags |= Integer.MIN_VALUE;
        return owner.restoreLastView(this);
    }
}
