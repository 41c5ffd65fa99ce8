// Plain stand-in for work-runtime's WorkConstraintsTrackerKt.listen collector: emit -> listener.onConstraintsStateChanged(spec, state).
package constraints

import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.FlowCollector

class ConstraintsCollector(
    kind: Int,
    private val listener: OnConstraintsStateChangedListener,
    private val spec: WorkSpec
) : FlowCollector<ConstraintsState> {
    override suspend fun emit(value: ConstraintsState) {
        listener.onConstraintsStateChanged(spec, value)
    }
}
