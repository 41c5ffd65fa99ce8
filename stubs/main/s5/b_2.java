// Plain stand-in for kotlinx.coroutines.sync.MutexImpl.CancellableContinuationWithOwner (internal), a parameter type of
// the unlock-on-cancel lambda in dead copied library code.
package s5;

public final class b_2 {
    private b_2() {
    }
}
