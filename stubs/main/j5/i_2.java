// Stand-in for kotlinx.coroutines.CancellableContinuationImpl: w() is isActive(), l(result) is resumeWith(result).
package j5;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public class i_2 extends CancellableContinuationImpl {
    @SuppressWarnings("unchecked")
    public i_2(Continuation delegate, int resumeMode) {
        super(delegate, resumeMode);
    }

    public final boolean w() {
        return isActive();
    }

    public final void l(Object result) {
        resumeWith(result);
    }
}
