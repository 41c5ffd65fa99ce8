package app.mail3;

import java.util.Iterator;

public final class MailSyncContinuation extends r4.c_2 {
    public Object L$0;
    public String L$1;
    public kotlin.jvm.internal.Ref.ObjectRef L$2;
    public MailItem L$3;
    public int I$0;
    public xb.h_2 L$4;
    public Iterator L$5;
    public int label;
    public Object result;
    public final ApiHandler apiHandler;

    public MailSyncContinuation(ApiHandler apiHandler, r4.c_2 completion) {
        super(completion);
        this.apiHandler = apiHandler;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        // Sets label's top bit, then re-enters the static messageToJson on the same apiHandler
        // with a null second argument and this object.
        this.label |= 0x80000000;
        return ApiHandler.messageToJson(this.apiHandler, null, this);
    }
}
