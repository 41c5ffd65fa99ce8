/*
 * Keeps the UpdateDataHost given at construction; m stores the incoming value in result, sets the
 * sign bit of label and calls UpdateDataHost.syncFolder for that host with nulls and false,
 * passing this object as the continuation.
 */
package app.mail3;

public final class FolderSyncContinuation3 extends r4.c_2 {
    public String folderName;
    public boolean requestedEnd;
    public Account account;
    public int label;
    public final UpdateDataHost repository;
    public Object result;

    public FolderSyncContinuation3(UpdateDataHost updateDataHost, r4.c_2 continuation) {
        super(continuation);
        this.repository = updateDataHost;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return UpdateDataHost.syncFolder(this.repository, null, null, false, this);
    }
}
