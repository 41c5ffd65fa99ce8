package app.mail3;

import r4.c_2;

/**
 * Continuation for uploadPendingShare; holds the resume point, the saved text and the last result
 * between suspensions.
 */
public final class SuspendContinuation2 extends c_2 {
    public int label;
    public String savedText;
    public Object result;
    public final CloudSync this$0;

    public SuspendContinuation2(CloudSync cloudSync, c_2 continuation) {
        super(continuation);
        this.this$0 = cloudSync;
    }

    @Override
    public final Object m(Object obj) {
        this.result = obj;
        // 再開時の印として最上位ビットを立てる
        this.label |= Integer.MIN_VALUE;
        return this.this$0.uploadPendingShare(this);
    }
}
