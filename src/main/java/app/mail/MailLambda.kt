/*
 * Packs many small one-argument functions into one callable class, chosen by an integer kind fixed
 * at construction. invoke casts its argument to the type that kind expects and returns a result,
 * or Unit for branches that only act. The branches format bytes as hex, open an IMAP store,
 * estimate an item's size, clear the mail cache tables, pull text out of HTML elements, filter
 * header and source lines, test map entries for age, and convert between Float and Dimension. An
 * argument of the wrong type for the chosen kind fails at its cast.
 */
package app.mail

import app.mail2.SearchCommand
import app.mail3.Account
import app.mail3.DataCleaner
import app.mail3.ImapIdleConnection
import app.mail3.MailCacheDatabase
import app.mail3.MailItem
import app.mail3.MailUtils
import app.mail3.OutgoingAttachment
import app.mail3.SecurityMode
import app.mail3.SyncPlan
import app.mail3.UploadData
import elements.BaseElement
import graphics.RenderScope
import jakarta.mail.MessagingException
import jakarta.mail.Session
import org.jsoup.internal.StringUtil
import org.jsoup.nodes.Element
import semantics.TraversalNode
import tree.ParentNode
import units.Dimension

/**
 * Holds no state besides kind, so one instance always runs the same branch.
 */
class MailLambda(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val o = p1
        // Any kind outside 0 to 28, negatives included, falls to the else branch.
        when (kind) {
            0 -> {
                val h = o as RenderScope
                return Unit
            }
            1 -> {
                val h = o as RenderScope
                return Unit
            }
            2 -> {
                // a non-null node never passes the cast
                val s = o as TraversalNode?
                if (s == null) {
                    throw NullPointerException("null cannot be cast to non-null type androidx.compose.material3.internal.ParentSemanticsNode")
                }
                throw ClassCastException()
            }
            3 -> {
                // a non-null node never passes the cast
                val s = o as TraversalNode?
                if (s == null) {
                    throw NullPointerException("null cannot be cast to non-null type androidx.compose.material3.internal.ParentSemanticsNode")
                }
                throw ClassCastException()
            }
            4 -> {
                val f = o as BaseElement?
                return f as? ParentNode
            }
            5 -> {
                val b = o as Byte
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 gives "ff" rather
                // than eight hex digits.
                return String.format("%02x", b.toInt() and 0xFF)
            }
            6 -> {
                val b = o as Byte
                return String.format("%02x", b.toInt() and 0xFF)
            }
            7 -> {
                val b = o as Byte
                return String.format("%02x", b.toInt() and 0xFF)
            }
            8 -> {
                val acc = o as Account
                // Only TLS selects the "imaps" protocol, and the same name then keys every
                // property and the store lookup.
                val transport = if (acc.receiveSecurity == SecurityMode.TLS) "imaps" else "imap"
                val props = ImapIdleConnection.sessionManager.buildProperties(transport, acc.receiveSecurity)
                with(MailUtils) { acc.applyOAuthProps(transport, props) }
                // Set after the OAuth properties so that this 900000 ms (15 minute) read timeout
                // is the value that stays.
                props.setProperty("mail.$transport.timeout", "900000")
                val session = Session.getInstance(props)
                // getStore only creates the store; the caller still has to connect it.
                return session.getStore(transport)
            }
            9 -> {
                val item = o as MailItem
                // Counts two bytes per char plus 1024 of overhead, in Long arithmetic: html 100,
                // body 50 and source 0 give 150 * 2 + 1024 = 1324.
                return (item.html.length.toLong() + item.body.length + item.source.length) * 2L + 1024L
            }
            10 -> {
                val tx = o as MailCacheDatabase
                for (sql in DataCleaner.clearStatements) {
                    tx.getWritableDatabase().execSQL(sql)
                }
                // A null where clause deletes every row of the table.
                tx.getWritableDatabase().delete("cache_repair_events", null, null)
                // Clearing summaryCache after the SQL keeps the in-memory summary from outliving
                // the deleted rows.
                tx.summaryCache = null
                tx.idsLoaded = true
                return Unit
            }
            11 -> {
                val attCfg = o as OutgoingAttachment
                return attCfg.name
            }
            12 -> {
                val ex = o as MessagingException
                return ex.message ?: ""
            }
            13 -> {
                val td = o as Element
                // collects the element's data in a pooled builder
                val csb = StringUtil.borrowBuilder()
                val vst = SearchCommand(csb, 6)
                vst.appendElement(td)
                // Returns the collected text and hands the builder back to the pool, so it must
                // come after appendElement.
                return StringUtil.releaseBuilder(csb)
            }
            14 -> {
                val b = o as Byte
                return String.format("%02x", b.toInt() and 0xFF)
            }
            15 -> {
                val ch = o as Pair<*, *>
                return ch.first as CharSequence?
            }
            16 -> {
                val img = o as Element
                // Gives "" when the element has no alt attribute.
                return img.attr("alt")
            }
            17 -> {
                val mh = o as MatchResult
                val text = mh.value
                return Pair(text, "")
            }
            18 -> {
                val me = o as Map.Entry<*, *>
                val tr = me.value as SyncPlan
                // True once the plan is older than 300000 ms, that is five minutes.
                return (System.currentTimeMillis() - tr.created) > 300_000L
            }
            19 -> {
                val s = o as String
                // The prefix test ignores case, so "reply-to:" also matches.
                return s.startsWith("Reply-To:", true)
            }
            20 -> {
                val se = o as String
                // Splits at the first colon only and keeps the whole string when there is none:
                // "a: b:c " gives "b:c".
                val part = se.substringAfter(':', se)
                return part.trim().toString()
            }
            21 -> {
                val s = o as String
                // True for non-empty lines not starting with "//"; the prefix test is
                // case-sensitive.
                return (s.length > 0) && !s.startsWith("//", false)
            }
            22 -> {
                val s = o as String
                // True for every name except the four listed.
                return !listOf("id", "name", "email", "reading").contains(s)
            }
            23 -> {
                val us = o as String
                return us.length > 0 && !us.startsWith("//", false)
            }
            24 -> {
                val b = o as Byte
                return String.format("%02x", b.toInt() and 0xFF)
            }
            25 -> {
                val entry = o as Map.Entry<*, *>
                val value = entry.value as UploadData?
                return (System.currentTimeMillis() - value!!.at) > 60 * 60_000L
            }
            26 -> {
                val ks = o as Boolean
                return Unit
            }
            27 -> { return o }
            28 -> {
                val v = o as Float
                // The else branch undoes this one by reading value back out.
                return Dimension(v)
            }
            else -> return (o as Dimension).value
        }
    }
}
