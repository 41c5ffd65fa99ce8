/*
 * Saved frame for AccountStore.syncFolders. Sixteen object slots (lists, iterators, a set, a map,
 * an Account and a MailItem) and four int slots keep the loop state across suspensions.
 * invokeSuspend records the resumed value, sets label's sign bit and re-enters syncFolders with
 * this frame.
 */
package app.mail3;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import coroutineimpl.ContinuationImpl;

public final class FolderSyncContinuation2 extends ContinuationImpl {
    public List L$0;
    public Object L$1;
    public String L$2;
    public Set L$3;
    public Map L$4;
    public Iterator L$5;
    public Object L$6;
    public Account L$7;
    public Iterator L$8;
    public List L$9;
    public String L$10;
    public List L$11;
    public Collection L$12;
    public Iterator L$13;
    public MailItem L$14;
    public Collection L$15;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public Object result;
    public int label;
    public final AccountStore owner;

    public FolderSyncContinuation2(AccountStore accountStore, ContinuationImpl continuation) {
        super(continuation);
        this.owner = accountStore;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.syncFolders(null, null, null, this);
    }
}
