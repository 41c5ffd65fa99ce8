// Stand-in for kotlinx.coroutines.CancellableContinuationImpl (as j5.i_2): ctor(resumeMode, delegate) is CancellableContinuationImpl(delegate, resumeMode).
package coroutines;

import kotlin.coroutines.Continuation;

public class CancellableContinuation extends j5.i_2 {
    public CancellableContinuation(int resumeMode, Continuation delegate) {
        super(delegate, resumeMode);
    }
}
