// Plain stand-in for room-ktx CoroutinesRoom.createFlow's launch body: registers the observer, runs the callable on each signal and sends the result, then removes the observer.
package h3

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

class b_2(
    private val db: RoomDatabase,
    private val observer: InvalidationTracker.Observer,
    private val observerChannel: ReceiveChannel<Unit>,
    private val callable: Callable<*>,
    private val resultChannel: SendChannel<Any?>,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        db.invalidationTracker.addObserver(observer)
        try {
            for (signal in observerChannel) {
                resultChannel.send(callable.call())
            }
        } finally {
            db.invalidationTracker.removeObserver(observer)
        }
    }
}
