package app.mail3;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Continuation for a suspended ApiHandler.getSignature call. Its fields keep that call's values across
 * suspensions.
 */
public final class MailContinuation extends r4.c_2 {
   public Object result;
   public int state;
   public final ApiHandler owner;
   public Account sourceFolder;
   public int count;
   public int index;
   public String folderName;
   public JSONObject json;
   public kotlinx.coroutines.sync.Mutex cacheEntry;
   public String key;

   public MailContinuation(ApiHandler owner, r4.c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object m(Object value) throws IOException, NoSuchAlgorithmException, JSONException {
      this.result = value;
      // marks the call as a resumption
      this.state |= Integer.MIN_VALUE;
      // Resumes by calling ApiHandler.getSignature again with this object, which reads result and state.
      return ApiHandler.getSignature(this.owner, null, this);
   }
}
