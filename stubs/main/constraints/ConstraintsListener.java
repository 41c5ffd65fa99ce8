// Stand-in for androidx.work.impl.constraints.OnConstraintsStateChangedListener.
package constraints;

import androidx.work.impl.constraints.OnConstraintsStateChangedListener;

public interface ConstraintsListener extends OnConstraintsStateChangedListener {
}
