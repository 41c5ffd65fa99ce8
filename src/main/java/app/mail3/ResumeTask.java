/*
 * Stores the value passed to resume, then returns whatever fetchShared yields when called with a
 * null first argument and this task.
 */
package app.mail3;

import org.json.JSONArray;

import coroutine.Continuation;

/**
 * Continuation that re-enters CloudSync.fetchShared with the saved index, lock and array.
 */
public final class ResumeTask extends Continuation {
   public int index;
   public int label;
   public kotlinx.coroutines.sync.Mutex lock;
   public JSONArray array;
   public Object result;
   public final CloudSync cloudSync;

   public ResumeTask(CloudSync cloudSync, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.cloudSync = cloudSync;
   }

   @Override
   public final Object resume(Object result) {
      this.result = result;
      // OR with Integer.MIN_VALUE sets only the sign bit, and label's lower bits stay unchanged.
      this.label |= Integer.MIN_VALUE;
      return this.cloudSync.fetchShared(null, this);
   }
}
