/*
 * Runs one of three captured suspend actions, chosen by kind: call a MailItem callback, load an
 * account's folder list cache on the IO dispatcher, or emit a reference's held value into a flow
 * collector. The casts are unchecked, so a mismatched holder or input fails with
 * ClassCastException only when invoked.
 */
package app.mail3

import app.mail.bridge.MailFolderBridge
import app.mail3.Account
import app.mail3.MailItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ActionLambda(
    private val holder: Any,
    private val input: Any,
    private val kind: Int,
) {
    // kind selects which of the captured actions runs
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (holder as suspend (MailItem) -> Unit).invoke(input as MailItem)
                Unit
            }
            1 -> {
                val client = (holder as MailFolderBridge).first as AccountStore
                val account = input as Account
                withContext(Dispatchers.IO) { client.loadFolderListCache(account) }
            }
            else -> {
                val source = holder as FlowCollector<Any?>
                val ref = input as Ref.ObjectRef<Any?>
                // the null marker stands for a pending null value
                source.emit(if (ref.element === n5.c_2.b) null else ref.element)
                // Clearing the reference after emitting means a repeated invoke emits null unless
                // the element is set again.
                ref.element = null
                Unit
            }
        }
    }
}
