package coroutines;

/**
 * Callback stored with a pending activity launch (ContinuationStep stage 2) and handed to
 * SuspendBlock kind 5 with the activity's result; nothing builds that stage in this tree.
 */
public interface ResultCallback {
    void onResult(Object result);
}
