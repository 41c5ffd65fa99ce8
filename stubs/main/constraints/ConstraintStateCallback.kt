// Plain stand-in for work-runtime's NetworkRequestConstraintController.track onConstraintState lambda: cancels the timeout job and sends the state.
package constraints

import androidx.work.impl.constraints.ConstraintsState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

class ConstraintStateCallback(
    kind: Int,
    private val job: Job,
    private val producer: ProducerScope<Any?>
) : (ConstraintsState) -> Unit {
    override fun invoke(state: ConstraintsState) {
        job.cancel(null)
        producer.trySend(state)
    }
}
