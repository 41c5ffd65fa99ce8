/*
 * Chooses a startup job by mode: mode 0 waits for a view model state condition, then resets the
 * controller; any other mode forwards view model events to it.
 */
package app.mail3

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow

internal class StartupLambda(
    @JvmField val owner: MailViewModel,
    @JvmField val callback: MailWebController,
    @JvmField val mode: Int
) {
    suspend operator fun invoke() {
        if (mode == 0) {
            // Suspends until snapshotFlow emits a value the predicate accepts, re-reading the
            // state on each change.
            snapshotFlow(ViewModelAction(owner, 3) as () -> Boolean)
                .first(BooleanSuspendLambda(2, null, 4) as suspend (Boolean) -> Boolean)
            // A recorded startup error skips the reset.
            if (owner.startupError.value == null) {
                callback.reset(false)
            }
        } else {
            // Suspends until the channel closes; receiveAsFlow gives each event to one collector
            // only.
            owner.events.receiveAsFlow().collect(ReceiveEventSink(callback, 0))
        }
    }
}
