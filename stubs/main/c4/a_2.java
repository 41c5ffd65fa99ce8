// Plain stand-in for work-runtime's ConstraintController.track() awaitClose lambda (kind 0): invoke -> tracker.removeListener(listener).
package c4;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class a_2 implements Function0<Unit> {
    public final int kind;
    public final c_2 controller;
    public final b_2 listener;

    public a_2(int kind, c_2 controller, b_2 listener) {
        this.kind = kind;
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        c_2.Tracker tracker = controller.a;
        synchronized (tracker.c) {
            // Unlike work-runtime's removeListener, emptying the listener set here never calls
            // stopTracking.
            tracker.d.remove(listener);
        }
        return Unit.INSTANCE;
    }
}
