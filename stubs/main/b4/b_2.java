// Plain stand-in for androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet (final): ctor(reason) keeps the real one.
package b4;

import androidx.work.impl.constraints.ConstraintsState;

public final class b_2 {
    public final ConstraintsState.ConstraintsNotMet real;

    public b_2(int reason) {
        this.real = new ConstraintsState.ConstraintsNotMet(reason);
    }
}
