package app.mail3

import app.runtime.NotificationSyncCoroutine
import flows.FlowAdapter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow

internal class StartupLambda(
    @JvmField val owner: MailViewModel,
    @JvmField val callback: MailWebController,
    @JvmField val mode: Int
) {
    suspend operator fun invoke() {
        if (mode == 0) {
            FlowAdapter(NotificationSyncCoroutine(ViewModelAction(owner, 3), null))
                .first(BooleanSuspendLambda(2, null, 4))
            if (owner.startupError.value == null) {
                callback.reset(false)
            }
        } else {
            owner.events.receiveAsFlow().collect(ReceiveEventSink(callback, 0))
        }
    }
}
