/*
 * Carries the suspended state of ApiHandler.evaluateSecurity between resumptions.
 */
package app.mail3;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudAccountContinuation extends r4.c_2 {
    /**
     * I$0 to I$4 and L$0 to L$7 are slots that evaluateSecurity fills and reads across
     * suspensions; nothing in this class writes them.
     */
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public int I$4;
    public MailItem L$0;
    public kotlinx.coroutines.sync.Mutex L$1;
    public String L$2;
    public String L$3;
    public JSONObject L$4;
    public JSONObject L$5;
    public JSONObject L$6;
    public JSONObject L$7;
    /**
     * label marks where evaluateSecurity resumes; m only ORs in the top bit and leaves the lower
     * bits as they were.
     */
    public int label;
    public Object result;
    public final ApiHandler apiHandler;

    public CloudAccountContinuation(ApiHandler apiHandler, r4.c_2 completion) {
        super(completion);
        this.apiHandler = apiHandler;
    }

    @Override
    public final Object m(Object result) throws IOException, NoSuchAlgorithmException, JSONException {
        this.result = result;
        // Sets label's top bit and re-enters evaluateSecurity. Its IOException,
        // NoSuchAlgorithmException and JSONException pass out of this method.
        this.label |= 0x80000000;
        return apiHandler.evaluateSecurity(null, this);
    }
}
