/*
 * Runs one of three suspend steps chosen by caseIndex, casting argument to the type that step
 * needs. An argument of any other type makes the cast throw ClassCastException.
 */
package app.mail3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncStepContinuation(private val argument: Any, private val caseIndex: Int) {

    suspend fun invoke(): Unit {
        when (caseIndex) {
            0 -> {
                val cloud = argument as CloudSync
                // An empty set is passed to unlinkAccounts.
                cloud.unlinkAccounts(emptySet())
            }
            1 -> {
                val cloud = argument as CloudSync
                cloud.fetchRevision()
            }
            else -> {
                val handler = argument as ApiHandler
                val cloud = handler.accountState
                cloud.isMicrosoftConnected()
                handler.cache.clear()
                val repository = handler.repository
                // The repository load runs on the IO dispatcher, after handler.cache has been
                // cleared.
                withContext(Dispatchers.IO) {
                    repository.load()
                }
            }
        }
    }
}
