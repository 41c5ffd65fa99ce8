/*
 * Holds the locals of a suspended AccountStore.syncFolders call. m saves the resumed value and
 * sets the sign bit of valueFlags only, leaving flags and stateFlags untouched. It then re-enters
 * syncFolders on owner0 with two null arguments and this object.
 */
package app.mail3;

public final class SyncStateB extends r4.c_2 {
    public Account account;
    public int pageIndex;
    public Object value;
    public String folderName;
    public NotificationPage folders;
    public kotlinx.coroutines.sync.Mutex folderList;
    public Object owner;
    public kotlin.jvm.functions.Function2 scope;
    public int flags;
    public int stateFlags;
    public int valueFlags;
    public final AccountStore owner0;

    public SyncStateB(AccountStore owner, r4.c_2 completion) {
        super(completion);
        this.owner0 = owner;
    }

    @Override
    public final Object m(Object value) {
        this.value = value;
        valueFlags |= Integer.MIN_VALUE;
        return owner0.syncFolders(null, null, this);
    }
}
