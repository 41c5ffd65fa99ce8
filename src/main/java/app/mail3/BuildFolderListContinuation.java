/*
 * Saved frame for the static MailFolderBridge.buildFolderList, which takes the bridge as its first
 * argument; an Account, a JSONArray and two booleans survive each suspension.
 */
package app.mail3;

import org.json.JSONArray;

import app.mail.bridge.MailFolderBridge;
import coroutineimpl.ContinuationImpl;

public final class BuildFolderListContinuation extends ContinuationImpl {
    public Account L$0;
    public JSONArray L$1;
    public boolean Z$0;
    public boolean Z$1;
    public Object result;
    public int label;
    public final MailFolderBridge owner;

    public BuildFolderListContinuation(MailFolderBridge mailFolderBridge, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mailFolderBridge;
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets label's sign bit to mark a resumption, then re-enters buildFolderList with this
        // frame.
        this.label |= Integer.MIN_VALUE;
        return MailFolderBridge.buildFolderList(this.owner, null, false, false, this);
    }
}
