/*
 * Runs a cache item query over ids, exclusions, tag, filter and mode while holding listLock, so
 * such queries run one at a time, and returns the result untyped.
 */
package app.mail3

import app.mail2.TaskDispatcher
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext

private class FolderSyncContinuation5(
    private val syncEngine: AccountStore, private val ids: Set<String>, private val excludedIds: Set<String>,
    private val tag: String, private val filter: LocalSearchCursor, private val mode: Int
) {
    suspend operator fun invoke(): Any? { val context = coroutineContext; return syncEngine.listLock.withLock { syncEngine.cache.queryItems(ids, excludedIds, tag, filter, mode, TaskDispatcher(context, 10)) } }
}
