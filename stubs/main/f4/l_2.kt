// Plain stand-in for room's CoroutinesRoom.createFlow InvalidationTracker.Observer: onInvalidated sends Unit to the channel.
package f4

import androidx.room.InvalidationTracker
import kotlinx.coroutines.channels.SendChannel

class l_2(tables: Array<String>, private val channel: SendChannel<Unit>) : InvalidationTracker.Observer(tables) {
    override fun onInvalidated(tables: Set<String>) {
        channel.trySend(Unit)
    }
}
