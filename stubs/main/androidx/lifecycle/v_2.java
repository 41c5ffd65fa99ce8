// Stand-in for androidx.lifecycle.LifecycleOwner: c() -> getLifecycle(), whose d -> getCurrentState().
package androidx.lifecycle;

public interface v_2 extends LifecycleOwner {
    default Current c() {
        return new Current(getLifecycle().getCurrentState());
    }

    /** The owner's lifecycle as read here: d is its current state. */
    final class Current {
        public final Lifecycle.State d;

        public Current(Lifecycle.State d) {
            this.d = d;
        }
    }
}
