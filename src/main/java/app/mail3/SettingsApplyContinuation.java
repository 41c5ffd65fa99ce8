package app.mail3;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the saved state of a suspended ApiHandler.dispatch call on handler. m can propagate IOException,
 * NoSuchAlgorithmException or JSONException raised by the resumed call.
 */
public final class SettingsApplyContinuation extends r4.c_2 {
   public final ApiHandler handler;
   public String L$0;
   public JSONObject L$1;
   public Object L$2;
   public Object L$3;
   public Object L$4;
   public Object L$5;
   public List L$6;
   public Iterator L$7;
   public Object L$8;
   public int I$0;
   public int label;
   public Object result;

   public SettingsApplyContinuation(ApiHandler apiHandler, r4.c_2 $completion) {
      super($completion);
      this.handler = apiHandler;
   }

   @Override
   public final Object m(Object $result) throws IOException, NoSuchAlgorithmException, JSONException {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return ApiHandler.dispatch(handler, null, null, this);
   }
}
