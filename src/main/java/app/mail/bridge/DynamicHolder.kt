/*
 * Bundles several unrelated jobs behind one class, chosen by the kind number passed to the
 * constructors; data and aux hold whatever objects that job needs. The jobs are: filtering an HTML
 * tree into a new tree, GOST-style signing and verification, base64 encoding and decoding,
 * McEliece decapsulation, saved-state registry bookkeeping, WorkManager dependency lookup and job
 * stopping, slot snapshot reuse, overlay views, and two-step purging of mail in a trash folder.
 * Some methods change data or aux as they run. enter and leave move data through the output tree,
 * init stores the key and random source for c and f, and handlePurge keeps plans in aux between
 * the plan call and the execute call. Calling a method whose kind does not match the stored
 * objects fails with a ClassCastException.
 */
package app.mail.bridge

import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import anim.FinalState
import anim.FinishReason
import bits.BitTools
import compat.Helpers
import constraints.SecurityLevels
import cryptoparams.GostKeyParams
import cryptoparams.GostPrivateKey
import cryptoparams.GostPublicKey
import cryptoparams.McElieceParams
import cryptoparams.McEliecePrivateParams
import cryptoparams.RandomizedParams
import cryptoutil.BigMath
import cryptoutil.ByteTools
import digests.ShakeHash
import dom.AttributeCursor
import dom.AttributeSet
import org.jsoup.nodes.DataNode as DataLeaf
import org.jsoup.nodes.Attribute as DomAttribute
import org.jsoup.nodes.Element as DomElement
import org.jsoup.nodes.LeafNode as DomLeaf
import org.jsoup.nodes.Node as DomNode
import org.jsoup.nodes.TextNode as TextLeaf
import domsafe.AllowList
import domsafe.AttrKey
import domsafe.AttrValue
import domsafe.Sanitizer
import domsafe.TagKey
import domtext.TextNormalizer
import domwalk.TreeVisitor
import entries.EntryProvider
import holders.TaggedHolder
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Logger
import jp.ellatro.mail.lite.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import links.LinkSink
import links.LinkSource
import lookup.ValueKey
import lookup.ValueSource
import lookupmap.KeyedValues
import mail.CachedMessage
import mail.account
import mail.serverId
import app.mail3.id
import mail.FolderRole
import mail.Folders
import mail.MailAccount
import mail.MailRepository
import java.util.NoSuchElementException as MessageMissingException
import mail.PurgePlan
import mail.g2_2
import mail.j5_2
import mail.n5_2
import mail.z2_2
import mceliece.BenesNetwork
import mceliece.McElieceCore
import bccrypto.h_2
import bccrypto.k_2
import bccrypto.l_2
import bccrypto.r_2
import bccrypto.s_2
import org.eclipse.angus.mail.imap.protocol.BASE64MailboxDecoder
import org.json.JSONException
import org.json.JSONObject
import ownerref.OwnerRef
import refs.RefBuffer
import savedstate.SavedStateRegistry as StateRegistryCore
import registryapi.RecreatorProvider
import registryapi.StateProvider
import roomquery.PooledQuery
import shared.Statics
import slots.Slot
import slots.SlotOwner
import slots.SlotSnapshot
import slots.Snapshot
import slots.SnapshotFactory
import slottable.SlotTable
import store.ArrayStore
import workrun.JobProcessor
import workrun.WorkToken
import workstop.StopJobTask
import androidx.work.impl.utils.taskexecutor.TaskExecutor as WorkTaskExecutor

/**
 * Multi-purpose holder; what [data] and [aux] contain and which members apply depends on [kind].
 */
class DynamicHolder : k_2, SnapshotFactory, EntryProvider, ValueSource, s_2, TreeVisitor {
    /**
     * Set once at construction and never changed. The values used here are 0, 6, 7, 8, 10, 11, 12,
     * 13, 14, 15, 16, 17, 19 and 20; any other value given to the kind-only constructor falls
     * through to two 10-int arrays.
     */
    @JvmField
    val kind: Int
    /**
     * Not fixed for the life of the object. enter and leave move data through the output tree,
     * init replaces data with the key and aux with the random source, and scheduleRecreation fills
     * aux with a provider the first time it runs.
     */
    @JvmField
    var data: Any?
    @JvmField
    var aux: Any?

    constructor(kind: Int, data: Any?, aux: Any?) {
        this.kind = kind
        this.data = data
        this.aux = aux
    }

    /**
     * Kind 0. dependentsOf reads the database back out of data; aux gets a statement built on the
     * same database.
     */
    constructor(db: WorkDatabase_Impl) : this(0, db, DbStatement(db, 0))

    /**
     * The primary constructor runs first with both slots null. This body then fills them with
     * defaults for the given kind.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {

            11 -> {
                // Kind 11 starts with a 16-slot reference buffer and a reference queue.
                data = RefBuffer(arrayOfNulls<Reference<*>>(16))
                aux = ReferenceQueue<Any?>()
            }

            12 -> {
                // Kind 12 stores the 64 base64 symbols in value order: A–Z are 0–25, a–z are
                // 26–51, 0–9 are 52–61, '+' is 62 and '/' is 63. encode indexes this array
                // directly with 6-bit values.
                data = byteArrayOf(
                    'A'.code.toByte(), 'B'.code.toByte(), 'C'.code.toByte(), 'D'.code.toByte(),
                    'E'.code.toByte(), 'F'.code.toByte(), 'G'.code.toByte(), 'H'.code.toByte(),
                    'I'.code.toByte(), 'J'.code.toByte(), 'K'.code.toByte(), 'L'.code.toByte(),
                    'M'.code.toByte(), 'N'.code.toByte(), 'O'.code.toByte(), 'P'.code.toByte(),
                    'Q'.code.toByte(), 'R'.code.toByte(), 'S'.code.toByte(), 'T'.code.toByte(),
                    'U'.code.toByte(), 'V'.code.toByte(), 'W'.code.toByte(), 'X'.code.toByte(),
                    'Y'.code.toByte(), 'Z'.code.toByte(),
                    'a'.code.toByte(), 'b'.code.toByte(), 'c'.code.toByte(), 'd'.code.toByte(),
                    'e'.code.toByte(), 'f'.code.toByte(), 'g'.code.toByte(), 'h'.code.toByte(),
                    'i'.code.toByte(), 'j'.code.toByte(), 'k'.code.toByte(), 'l'.code.toByte(),
                    'm'.code.toByte(), 'n'.code.toByte(), 'o'.code.toByte(), 'p'.code.toByte(),
                    'q'.code.toByte(), 'r'.code.toByte(), 's'.code.toByte(), 't'.code.toByte(),
                    'u'.code.toByte(), 'v'.code.toByte(), 'w'.code.toByte(), 'x'.code.toByte(),
                    'y'.code.toByte(), 'z'.code.toByte(),
                    '0'.code.toByte(), '1'.code.toByte(), '2'.code.toByte(), '3'.code.toByte(),
                    '4'.code.toByte(), '5'.code.toByte(), '6'.code.toByte(), '7'.code.toByte(),
                    '8'.code.toByte(), '9'.code.toByte(),
                    '+'.code.toByte(), '/'.code.toByte()
                )
                // Indexed by character code. Only 7-bit codes fit, and decodeChar turns every code
                // outside 0..127 into -1.
                val arrayOfByte = ByteArray(128)
                aux = arrayOfByte
                run {
                    var i = 0
                    val limit = 128
                    while (i < limit) {
                        // Every entry starts at -1, so any character not in the alphabet decodes
                        // to a negative value. The decoder then catches it with a sign test.
                        arrayOfByte[i] = -1
                        i++
                    }
                }
                // reverse lookup table: character code -> 6-bit value
                val alphabet = data as ByteArray
                run {
                    var i = 0
                    val limit = alphabet.size
                    while (i < limit) {
                        // Each symbol's code points back to its index. For example, 'A' (65) maps
                        // to 0, 'a' (97) maps to 26, and '/' (47) maps to 63.
                        arrayOfByte[alphabet[i].toInt()] = i.toByte()
                        i++
                    }
                }
            }

            // Kind 15 keeps both slots null.
            15 -> {

            }

            17 -> {
                data = TaggedHolder(0.toByte(), 18)
                aux = ArrayStore(16)
            }

            else -> {
                // Any kind not matched above gets two zeroed 10-int arrays.
                data = IntArray(10)
                aux = IntArray(10)
            }
        }
    }

    /**
     * Kind 14. aux is a Lazy, so the overlay view is built only when attachOverlay, overlayView or
     * detachOverlay first reads it, and it is reused after that.
     */
    constructor(ctx: MainActivity) : this(14, ctx, null) {
        aux = lazy(c.f_2(this, 18))
    }

    /**
     * Kind 8. The concurrent map in aux holds purge plans by token, so a plan made by one
     * handlePurge call can be found by a later execute call.
     */
    constructor(repo: MailRepository) : this(8, repo, ConcurrentHashMap<String, PurgePlan>())

    /**
     * Kind 20. data starts as pageDomain, the element that enter appends copies to; aux is the
     * sanitizer whose rules enter and leave read.
     */
    constructor(term: Sanitizer, siteDomain: DomElement, pageDomain: DomElement) : this(20, pageDomain, term)

    constructor(body: LinkSource, reply: LinkSink) : this(13, body, reply)

    /**
     * Kind 19, with a lazily built aux, like the activity constructor.
     */
    constructor(host: View) : this(19, host, null) {
        aux = lazy(b4.f_2(this, 13))
    }

    constructor(privParams: McEliecePrivateParams?) : this(6, null, null) {
        // Checked explicitly so that a null argument fails with a named message instead of a cast
        // error.
        if (privParams == null) {
            throw NullPointerException("'privParams' cannot be null")
        }
        data = privParams
        // The engine is chosen from the key's parameter set, so decapsulate's sizes (sysN, sysT,
        // syndBytes and so on) always match this key.
        aux = McElieceCore.forParams(privParams.params as McElieceParams)
    }

    constructor(registry: StateRegistryCore) : this(7, registry, null)

    /**
     * Kind 16. stopWork posts a task to the executor in aux that carries the processor in data.
     */
    constructor(processor: JobProcessor, workTaskExecutor: WorkTaskExecutor) : this(16, processor, workTaskExecutor)

    override fun valueFor(key: ValueKey, fallback: Any?): Any? {
        // Plain delegation. It works only when data holds a KeyedValues.
        return (data as KeyedValues).valueFor(key, fallback)
    }

    /** Copies an allowed element (with its safe and enforced attributes) into the destination tree. */
    override fun enter(node: DomNode) {
        // Valid only while this holder acts as the tree visitor, with a Sanitizer in aux and the
        // current output element in data.
        val rules = (aux as Sanitizer).rules as AllowList
        if (node is DomElement) {
            val tag = node.tag
            val normalName = tag.normalizedName
            // A disallowed element adds nothing and leaves data where it is. leave applies the
            // same test, so data moves down and up in matching pairs.
            if (rules.allowedTags.contains(TagKey.of(normalName))) {
                val copy = node.shallowCopy()
                val tagName = tag.name
                // The loop below empties this attribute set. Filtered source attributes are then
                // added to it before it is merged into the copy's attributes at the end.
                val safeAttributes = copy.attributes()
                // drop whatever attributes the copy carried over
                if (copy.attributeStore != null) {
                    if (copy.hasAttributes()) {
                        val existing = copy.attributes()
                        val cursor = AttributeCursor(existing)
                        while (cursor.hasNext()) {
                            cursor.next()
                            cursor.remove()
                        }
                    }
                    // Once nothing is left, the copy is left with no attribute store at all.
                    if (copy.attributeStore.count == 0) {
                        copy.attributeStore = null
                    }
                }
                val sourceAttributes = node.attributes()
                val cursor = AttributeCursor(sourceAttributes)
                // Reset for every attribute, so URL resolution applies only when this attribute's
                // own protocol check turns it on.
                var absolute: Boolean
                while (true) {
                    val hasNext = cursor.hasNext()
                    absolute = false
                    if (!hasNext) {
                        break
                    }
                    val attribute = cursor.next() as DomAttribute
                    if (rules.allowsAttribute(tagName, node, attribute)) {
                        val key = attribute.key
                        var value = AttributeSet.valueOrEmpty(attribute.value)
                        // When relative links are not kept, any tag/attribute pair that has
                        // protocol rules has its value resolved against the node's base URI. If
                        // the resolved value is empty, the original value is kept.
                        if (!rules.keepRelativeLinks) {
                            absolute = rules.hasProtocols(TagKey.of(tagName), AttrKey(TextNormalizer.lowerCase(key)))
                        }
                        if (absolute) {
                            value = node.absoluteUrl(key)
                            if (value.isEmpty()) {
                                value = AttributeSet.valueOrEmpty(attribute.value)
                            }
                        }
                        // The source attribute's range is read before the put and copied onto the
                        // new entry by key.
                        val range = sourceAttributes.rangeOf(key)
                        safeAttributes.put(key, value)
                        Helpers.copyRange(safeAttributes, key, range)
                    }
                }
                // Built from the rules alone, so these values appear whether or not the source
                // element had them.
                val enforced = AttributeSet()
                val tagKey = TagKey.of(tagName)
                val forced = rules.forcedAttributes
                if (forced.containsKey(tagKey)) {
                    for ((attrKey, attrValue) in forced[tagKey] as Map<*, *>) {
                        enforced.put((attrKey as AttrKey).name, (attrValue as AttrValue).text)
                    }
                }
                // links to the page's own host keep no enforced rel=nofollow
                if (node.isNamed("a") && enforced.get("rel") == "nofollow") {
                    // If href does not resolve, the rel stays. The host comparison ignores case,
                    // and an empty base host never matches.
                    val href = node.absoluteUrl("href")
                    if (!href.isEmpty()) {
                        try {
                            val base = URL(node.baseUri())
                            val target = URL(href)
                            val host = base.host
                            if (!host.isEmpty() && host.equals(target.host, ignoreCase = true)) {
                                val index = enforced.indexOfIgnoreCase("rel")
                                if (index != -1) {
                                    enforced.removeAt(index)
                                }
                            }
                        } catch (e: MalformedURLException) {
                            // an unparsable URL leaves the enforced rel in place
                        }
                    }
                }
                // An enforced key replaces any filtered value of the same name. For example, a
                // source rel="x" together with a forced rel="nofollow" leaves only rel="nofollow".
                val extraCursor = AttributeCursor(enforced)
                while (extraCursor.hasNext()) {
                    val attribute = extraCursor.next() as DomAttribute
                    val index = safeAttributes.indexOf(attribute.key)
                    if (index != -1) {
                        safeAttributes.removeAt(index)
                    }
                    safeAttributes.put(attribute.key, AttributeSet.valueOrEmpty(attribute.value))
                }
                // When the copy already has attributes, each one goes in with put and has its
                // owner set to the target. When the copy has none, values are appended straight
                // on.
                val target = copy.attributes()
                val size = safeAttributes.size()
                if (size != 0) {
                    target.ensureCapacity(target.count + size)
                    val needsPut = target.count != 0
                    val mergeCursor = AttributeCursor(safeAttributes)
                    while (mergeCursor.hasNext()) {
                        val attribute = mergeCursor.next() as DomAttribute
                        if (needsPut) {
                            target.put(attribute.key, AttributeSet.valueOrEmpty(attribute.value))
                            attribute.owner = target
                            continue
                        }
                        val key = attribute.key
                        target.append(AttributeSet.valueOrEmpty(attribute.value), key)
                    }
                }
                (data as DomElement).appendChild(copy)
                // Later children now go inside this copy until leave moves data back to its
                // parent.
                data = copy
                return
            }
            return
        }
        // Text is copied whatever its parent tag. Text under a disallowed element ends up in the
        // nearest allowed ancestor's copy.
        if (node is TextLeaf) {
            val leaf: DomLeaf = node
            val text = TextLeaf(leaf.coreText())
            (data as DomElement).appendChild(text)
            return
        }
        // Data nodes are kept only when their direct parent's tag is allowed; otherwise they are
        // dropped.
        if (node is DataLeaf) {
            val parentName = (node as DomLeaf).parent.tag.normalizedName
            if (rules.allowedTags.contains(TagKey.of(parentName))) {
                val leaf: DomLeaf = node
                val dataLeaf = DataLeaf(leaf.coreText())
                (data as DomElement).appendChild(dataLeaf)
            }
        }
    }

    /**
     * Signs after init(true, …). The message is read with its bytes reversed, as an unsigned
     * integer, and e = m mod q. k is drawn again until 0 < k < q; with a 256-bit q, any draw ≥ q
     * is rejected. r is the base raised to a blinded form of k, mod p, then mod q. s = (k·e + x·r)
     * mod q. The result is [r, s].
     */
    override fun c(message: ByteArray): Array<BigInteger> {
        val reversed = ByteTools.reversed(message)
        val parameters = (data as GostKeyParams).domain
        val m = BigInteger(1, reversed)
        val q = parameters.order
        val e = m.mod(q)
        var k: BigInteger
        do {
            k = BigMath.randomBits(q.bitLength(), aux as SecureRandom)
        } while (k.signum() == 0 || k.compareTo(q) >= 0)
        val blinded = BigMath.blindExponent(k, q, aux as SecureRandom)
        val r = parameters.base.modPow(blinded, parameters.prime).mod(q)
        val ke = BigMath.mulMod(q, k, e)
        val key = data as GostPrivateKey
        val x = key.x
        // The destroyed check is made here, after r has been computed, and it stops the private
        // scalar from being used.
        if (key.destroyed || x == null) {
            throw IllegalStateException("key destroyed")
        }
        return arrayOf(r, BigMath.addMod(q, ke, BigMath.mulMod(q, x, r)))
    }

    /**
     * Each restored bundle can be taken once. The key is removed after it is read, so a second
     * call with the same key returns null.
     */
    fun consumeRestoredStateForKey(key: String): Bundle? {
        val registry = data as StateRegistryCore
        if (!registry.isAttached) {
            throw IllegalStateException("You can 'consumeRestoredStateForKey' only after the corresponding component has moved to the 'CREATED' state")
        }
        val restored = registry.restoredState ?: return null
        val bundle = if (restored.containsKey(key)) Helpers.nestedBundle(restored, key) else null
        restored.remove(key)
        // When the last key has been consumed, the whole restored state is dropped and later calls
        // return null straight away.
        if (restored.isEmpty) {
            registry.restoredState = null
        }
        return bundle
    }

    override fun entriesFor(index: Int?): List<Any?> {
        // data is always asked with a null index. The given index is used only for the slot
        // table's own entries.
        val list = (data as EntryProvider).entriesFor(null)
        val table = aux as SlotTable
        val current = table.currentGroup
        // A negative current group means no group is open, so only data's entries come back.
        if (current < 0) {
            return list
        }
        return Statics.collectEntries(table, index, current, table.groupKey(current, table.groups)).plus(list)
    }

    /**
     * Verifies after init(false, …). r and s must both lie strictly between 0 and q, otherwise the
     * result is false. v = m^(q−2) mod q is the inverse of m when q is prime. z1 = s·v and z2 =
     * (q−r)·v, and the signature is valid when (a^z1 · y^z2 mod p) mod q equals r.
     */
    override fun f(r: BigInteger, s: BigInteger, message: ByteArray): Boolean {
        val reversed = ByteTools.reversed(message)
        val m = BigInteger(1, reversed)
        val parameters = (data as GostKeyParams).domain
        val zero = BigInteger.valueOf(0L)
        if (zero.compareTo(r) < 0) {
            val q = parameters.order
            val p = parameters.prime
            if (q.compareTo(r) > 0 && zero.compareTo(s) < 0 && q.compareTo(s) > 0) {
                val v = m.modPow(q.subtract(BigInteger("2")), q)
                val z1 = s.multiply(v).mod(q)
                val z2 = q.subtract(r).multiply(v).mod(q)
                return parameters.base.modPow(z1, p).multiply((data as GostPublicKey).y.modPow(z2, p)).mod(p).mod(q)
                    .equals(r)
            }
        }
        return false
    }

    /**
     * Mirrors the allow test in enter, so data returns to the parent only for elements that enter
     * actually copied.
     */
    override fun leave(node: DomNode) {
        if (node is DomElement) {
            val rules = (aux as Sanitizer).rules as AllowList
            val normalName = node.tag.normalizedName
            if (rules.allowedTags.contains(TagKey.of(normalName))) {
                data = (data as DomElement).parent
            }
        }
    }

    override fun getOrder(): BigInteger {
        // Works only after init has put a key in data.
        return (data as GostKeyParams).domain.order
    }

    override fun getParams(): Any? {
        return null
    }

    override fun getPurpose(): l_2 {
        return aux as l_2
    }

    override fun getServiceName(): String {
        return data as String
    }

    fun attachOverlay() {
        // Forces the lazy overlay to be created and adds it to the root of the content view, but
        // only when that root is a ViewGroup. A view that already has a parent cannot be added
        // again, so call detachOverlay before attaching a second time.
        val rootView = ((data as MainActivity).findViewById<View>(android.R.id.content) as ViewGroup).rootView
        val group: ViewGroup? = if (rootView is ViewGroup) rootView else null
        if (group != null) {
            group.addView((aux as Lazy<*>).value as ViewGroup)
        }
    }

    /** Decodes base64 text, ignoring whitespace; returns the number of bytes written. */
    @Throws(IOException::class)
    fun decode(text: String, out: ByteArrayOutputStream): Int {
        // 54 bytes is 18 decoded groups. The buffer is written out whenever it fills, so output is
        // written in 54-byte pieces.
        val buffer = ByteArray(54)
        var length = text.length
        // Trailing whitespace is cut first. Input that is empty or only whitespace returns 0 and
        // writes nothing.
        while (length > 0 && isWhitespace(text[length - 1])) {
            length--
        }
        if (length == 0) {
            return 0
        }
        // the last four significant characters form the final block
        var end = length
        var found = 0
        // end stops at the first of the last four significant characters. Those four are the final
        // block, handled separately below so that padding is checked in one place.
        while (end > 0 && found != 4) {
            if (!isWhitespace(text[end - 1])) {
                found++
            }
            end--
        }
        // Main loop example: for "QUJD\nRA==", length is 9 and end is 5. Q, U, J and D (16, 20, 9,
        // 3) decode to the bytes 65, 66 and 67, and pos then moves to 5.
        var pos = skipWhitespace(0, end, text)
        var filled = 0
        var total = 0
        while (pos < end) {
            val b1 = decodeChar(text[pos].code)
            val p2 = skipWhitespace(pos + 1, end, text)
            val b2 = decodeChar(text[p2].code)
            val p3 = skipWhitespace(p2 + 1, end, text)
            val b3 = decodeChar(text[p3].code)
            val p4 = skipWhitespace(p3 + 1, end, text)
            val next = p4 + 1
            val b4 = decodeChar(text[p4].code)
            // Valid values are 0..63 and an invalid one is −1, so a negative OR means at least one
            // bad character.
            if ((b1.toInt() or b2.toInt() or b3.toInt() or b4.toInt()) < 0) {
                throw IOException("invalid characters encountered in base64 data")
            }
            // Each group of four 6-bit values packs into three bytes. toByte keeps only the low 8
            // bits of each shifted result.
            buffer[filled] = ((b1.toInt() shl 2) or (b2.toInt() shr 4)).toByte()
            buffer[filled + 1] = ((b2.toInt() shl 4) or (b3.toInt() shr 2)).toByte()
            buffer[filled + 2] = ((b3.toInt() shl 6) or b4.toInt()).toByte()
            filled += 3
            total += 3
            if (filled == 54) {
                out.write(buffer)
                filled = 0
            }
            pos = skipWhitespace(next, end, text)
        }
        if (filled > 0) {
            out.write(buffer, 0, filled)
        }
        // The final block is read from pos with whitespace skipped. If fewer than four characters
        // are left before length, the input is treated as truncated.
        val e1 = skipWhitespace(pos, length, text)
        val e2 = skipWhitespace(e1 + 1, length, text)
        val e3 = skipWhitespace(e2 + 1, length, text)
        val e4 = skipWhitespace(e3 + 1, length, text)
        if (e4 >= length) {
            throw IOException("truncated final block in base64 data")
        }
        val c1 = text[e1]
        val c2 = text[e2]
        val c3 = text[e3]
        val c4 = text[e4]
        // 2 is the count for the "xxx=" branch; the other two branches replace it.
        var tail = 2
        // "xx==" gives one byte, "xxx=" gives two, and four data characters give three. An '=' in
        // the third place without one in the fourth is rejected. In the example, "RA==" is 17 and
        // 0, which gives the byte 68, so the total is 3 + 1 = 4.
        if (c3 == '=') {
            if (c4 != '=') {
                throw IOException("invalid characters encountered at end of base64 data")
            }
            val b1 = decodeChar(c1.code)
            val b2 = decodeChar(c2.code)
            if ((b1.toInt() or b2.toInt()) < 0) {
                throw IOException("invalid characters encountered at end of base64 data")
            }
            out.write((b1.toInt() shl 2) or (b2.toInt() shr 4))
            tail = 1
        } else if (c4 == '=') {
            val b1 = decodeChar(c1.code)
            val b2 = decodeChar(c2.code)
            val b3 = decodeChar(c3.code)
            if ((b1.toInt() or b2.toInt() or b3.toInt()) < 0) {
                throw IOException("invalid characters encountered at end of base64 data")
            }
            out.write((b1.toInt() shl 2) or (b2.toInt() shr 4))
            out.write((b2.toInt() shl 4) or (b3.toInt() shr 2))
        } else {
            val b1 = decodeChar(c1.code)
            val b2 = decodeChar(c2.code)
            val b3 = decodeChar(c3.code)
            val b4 = decodeChar(c4.code)
            if ((b1.toInt() or b2.toInt() or b3.toInt() or b4.toInt()) < 0) {
                throw IOException("invalid characters encountered at end of base64 data")
            }
            out.write((b1.toInt() shl 2) or (b2.toInt() shr 4))
            out.write((b2.toInt() shl 4) or (b3.toInt() shr 2))
            out.write(b4.toInt() or (b3.toInt() shl 6))
            tail = 3
        }
        return total + tail
    }

    override fun init(forSigning: Boolean, params: h_2) {
        var keyParams = params
        var random: SecureRandom? = null
        // When signing, a RandomizedParams wrapper supplies the random source and the wrapped key.
        // Without one, r_2.b() is used. When verifying, aux ends up null, which is fine because f
        // never reads it.
        if (forSigning) {
            if (keyParams is RandomizedParams) {
                random = keyParams.random
                keyParams = keyParams.params
            }
            // Throws ClassCastException if the argument does not match the mode: a private key is
            // needed for signing, a public key for verifying.
            data = keyParams as GostPrivateKey
            if (random == null) {
                random = r_2.b()
            } else {
                val logger: Logger = r_2.a
            }
        } else {
            data = keyParams as GostPublicKey
        }
        aux = random
        val key = data as GostKeyParams
        SecurityLevels.bitsFor(key.domain.prime)
        val purpose = if (forSigning) l_2.SIGNING else l_2.VERIFYING
        // Each init call registers the service name "GOST3410" with this key and the chosen
        // purpose.
        r_2.a(ServiceProps("GOST3410", key, purpose))
    }

    /** Base64-encodes [length] bytes of [input] in chunks; returns the encoded length. */
    @Throws(IOException::class)
    fun encode(input: ByteArray, offset: Int, length: Int, out: ByteArrayOutputStream): Int {
        // A negative length returns 0 and writes nothing. A zero length skips the loop and also
        // returns 0.
        if (length < 0) {
            return 0
        }
        // Every chunk except the last is 54 bytes, a multiple of 3, so padding can only appear at
        // the end of the final chunk. 54 input bytes become 72 characters.
        val outBuf = ByteArray(72)
        var remaining = length
        var inPos = offset
        while (remaining > 0) {
            val chunk = Math.min(54, remaining)
            val table = data as ByteArray
            val chunkEnd = inPos + chunk
            // Full triples stop two bytes before the chunk's end, so one or two leftover bytes are
            // handled after the loop.
            val limit = chunkEnd - 2
            var outPos = 0
            var i = inPos
            while (i < limit) {
                val a1 = input[i]
                val a2 = input[i + 1].toInt() and 0xff
                val a3 = input[i + 2]
                i += 3
                // a1 keeps its sign here. The & 0x3f drops the sign-extended bits, so negative
                // bytes still give the right index.
                outBuf[outPos] = table[(a1.toInt() ushr 2) and 0x3f]
                outBuf[outPos + 1] = table[((a1.toInt() shl 4) or (a2 ushr 4)) and 0x3f]
                outBuf[outPos + 2] = table[((a2 shl 2) or ((a3.toInt() and 0xff) ushr 6)) and 0x3f]
                outBuf[outPos + 3] = table[a3.toInt() and 0x3f]
                outPos += 4
            }
            val rest = chunk - (i - inPos)
            // One leftover byte gives two symbols plus "==", and two leftover bytes give three
            // symbols plus "=". 61 is the code for '='. For example, "ABCD" encodes as "QUJD"
            // followed by "RA==".
            if (rest != 1) {
                if (rest == 2) {
                    val a1 = input[i].toInt() and 0xff
                    val a2 = input[i + 1].toInt() and 0xff
                    outBuf[outPos] = table[(a1 ushr 2) and 0x3f]
                    outBuf[outPos + 1] = table[((a1 shl 4) or (a2 ushr 4)) and 0x3f]
                    outBuf[outPos + 2] = table[(a2 shl 2) and 0x3f]
                    outBuf[outPos + 3] = 61
                    outPos += 4
                }
            } else {
                val a1 = input[i].toInt() and 0xff
                outBuf[outPos] = table[(a1 ushr 2) and 0x3f]
                outBuf[outPos + 1] = table[(a1 shl 4) and 0x3f]
                outBuf[outPos + 2] = 61
                outBuf[outPos + 3] = 61
                outPos += 4
            }
            out.write(outBuf, 0, outPos)
            remaining -= chunk
            inPos = chunkEnd
        }
        // Every started triple counts as 4 characters. For example, a length of 4 gives (4 + 2) /
        // 3 · 4 = 8.
        return (length + 2) / 3 * 4
    }

    /** McEliece decapsulation: recovers the 32-byte shared secret from [encapsulation]. */
    fun decapsulate(encapsulation: ByteArray): ByteArray {
        val length = encapsulation.size
        val engine = aux as McElieceCore
        // Any other length is rejected before any key material is used.
        if (length != engine.cipherTextSize()) {
            throw IllegalArgumentException("encapsulation wrong length")
        }
        val secret = ByteArray(32)
        val keyParams = data as McEliecePrivateParams
        val sk = ByteTools.duplicate(keyParams.keyBytes)
        if (keyParams.destroyed) {
            throw IllegalStateException("key destroyed")
        }
        val syndBytes = engine.syndBytes
        val sysN = engine.sysN
        val nBytes = sysN / 8
        val errorBits = ByteArray(nBytes)
        // The preimage is laid out as one flag byte, then nBytes of either the error vector or key
        // bytes, then the whole ciphertext.
        val preimageOffset = nBytes + 1
        val preimageLength = encapsulation.size + preimageOffset
        val preimage = ByteArray(preimageLength)
        val usePadding = engine.usePadding
        // Let v be the last syndrome byte shifted right by pkRows % 8. When padding is used, v = 0
        // gives a mask of 0, and v from 1 to 128 gives −1. At the end, −1 sets every byte of the
        // secret to 0xff.
        val paddingMask = if (usePadding) {
            (((((((encapsulation[syndBytes - 1].toInt() and 0xff) ushr (engine.pkRows % 8)).toByte() - 1).toByte()
                .toInt() and 0xff) ushr 7).toByte() - 1))
        } else {
            0
        }
        val gf = engine.gf
        val sysT = engine.sysT
        val polyLength = sysT + 1
        val g = ShortArray(polyLength)
        val support = ShortArray(sysN)
        val doubleT = sysT * 2
        val syndrome = ShortArray(doubleT)
        val syndromeCheck = ShortArray(doubleT)
        val locator = ShortArray(polyLength)
        val images = ShortArray(sysN)
        val received = ByteArray(nBytes)
        // received holds the syndrome bytes of the ciphertext, with the rest of the n bits set to
        // zero.
        if (syndBytes >= 0) {
            System.arraycopy(encapsulation, 0, received, 0, syndBytes)
        }
        for (i in syndBytes until nBytes) {
            received[i] = 0
        }
        for (i in 0 until sysT) {
            val mask = engine.gfMask
            // The polynomial's coefficients are read as 2-byte little-endian values starting at
            // offset 40 of the key and masked to the field width. Setting g[sysT] = 1 makes it
            // monic.
            g[i] = (ByteTools.readShortLE(sk, i * 2 + 40).toInt() and mask).toShort()
        }
        g[sysT] = 1
        val benes = engine.benes
        // 13 bit planes of 8192 bits each. Plane j holds bit j of bitReverse(i) for every i from 0
        // to 8191.
        val bits = Array(13) { ByteArray(1024) }
        for (i in 0 until 13) {
            for (j in 0 until 1024) {
                bits[i][j] = 0
            }
        }
        for (i in 0 until 8192) {
            val rev = BitTools.bitReverse(i.toShort())
            for (j in 0 until 13) {
                bits[j][i / 8] = (bits[j][i / 8].toInt() or (((rev.toInt() shr j) and 1) shl (i % 8))).toByte()
            }
        }
        // apply the Benes network to each bit layer of the support
        for (layer in 0 until 13) {
            val row = bits[layer]
            val t = benes.sysT
            val state = LongArray(128)
            val transposed = LongArray(128)
            val cond = LongArray(64)
            val condT = LongArray(64)
            // The condition bits start right after the 2·t bytes of polynomial coefficients.
            // condPos is reset for each plane, so all 13 planes pass through the same network.
            // Each plane reads 25 rounds of 512 bytes.
            var condPos = t * 2 + 40
            for (k in 0 until 64) {
                val off = k * 16
                state[k] = ByteTools.readLongLE(row, off)
                state[k + 64] = ByteTools.readLongLE(row, off + 8)
            }
            BenesNetwork.transpose(0, transposed, state)
            BenesNetwork.transpose(64, transposed, state)
            for (k in 0..6) {
                for (m in 0 until 64) {
                    cond[m] = ByteTools.readLongLE(sk, condPos)
                    condPos += 8
                }
                BenesNetwork.transpose(0, condT, cond)
                BenesNetwork.layerIn(k, transposed, condT)
            }
            BenesNetwork.transpose(0, state, transposed)
            BenesNetwork.transpose(64, state, transposed)
            for (k in 0..5) {
                for (m in 0 until 64) {
                    cond[m] = ByteTools.readLongLE(sk, condPos)
                    condPos += 8
                }
                BenesNetwork.layerEx(k, state, cond)
            }
            for (k in 4 downTo 0) {
                for (m in 0 until 64) {
                    cond[m] = ByteTools.readLongLE(sk, condPos)
                    condPos += 8
                }
                BenesNetwork.layerEx(k, state, cond)
            }
            BenesNetwork.transpose(0, transposed, state)
            BenesNetwork.transpose(64, transposed, state)
            for (k in 6 downTo 0) {
                for (m in 0 until 64) {
                    cond[m] = ByteTools.readLongLE(sk, condPos)
                    condPos += 8
                }
                BenesNetwork.transpose(0, condT, cond)
                BenesNetwork.layerIn(k, transposed, condT)
            }
            BenesNetwork.transpose(0, state, transposed)
            BenesNetwork.transpose(64, state, transposed)
            for (k in 0 until 64) {
                val off = k * 16
                BitTools.storeLongLE(off, state[k], row)
                BitTools.storeLongLE(off + 8, state[k + 64], row)
            }
        }
        // Each support element is rebuilt from its 13 planes, taking plane 12 as the highest bit.
        for (i in 0 until benes.sysN) {
            support[i] = 0
            for (j in 12 downTo 0) {
                support[i] = (support[i].toInt() shl 1).toShort()
                support[i] = (support[i].toInt() or ((bits[j][i / 8].toInt() shr (i % 8)) and 1)).toShort()
            }
        }
        val inverses = ShortArray(sysN)
        // Each entry is 1 / g(αᵢ)². g is evaluated at the support point by Horner's rule, then
        // squared, reduced and inverted.
        for (i in 0 until sysN) {
            val point = support[i]
            val t = engine.sysT
            var value = g[t]
            for (j in t - 1 downTo 0) {
                value = (engine.gf.mul(value, point).toInt() xor g[j].toInt()).toShort()
            }
            inverses[i] = gf.inv(gf.reduce(Statics.squareWide(value)))
        }
        engine.syndrome(syndrome, inverses, support, received)
        // Berlekamp-Massey, in constant time
        val prev = ShortArray(polyLength)
        val cur = ShortArray(polyLength)
        val shifted = ShortArray(polyLength)
        for (i in 0 until polyLength) {
            shifted[i] = 0
            cur[i] = 0
        }
        // The running locator starts as 1 and the shifted polynomial as x, which are the usual
        // starting values.
        cur[0] = 1
        shifted[1] = 1
        var lastDelta: Short = 1
        var degree: Short = 0
        var n = 0
        while (n < doubleT) {
            var d = 0
            for (i in 0..(if (n < sysT) n else sysT)) {
                d = d xor gf.mulWide(cur[i], syndrome[n - i]).toInt()
            }
            val delta = gf.reduce(d)
            // mne is all ones when delta ≠ 0 and zero when delta = 0: delta 0 gives (−1 >> 15 & 1)
            // − 1 = 0, and delta 5 gives 0 − 1 = −1. mle is also all ones when 2·degree ≤ n. These
            // masks let both outcomes run the same instructions.
            val mne = ((((((delta - 1).toShort().toInt() shr 15).toShort().toInt() and 1).toShort()) - 1).toShort())
            val mle = (((((((n - degree * 2).toShort().toInt() shr 15).toShort().toInt() and 1).toShort() - 1)
                .toShort().toInt()) and mne.toInt()).toShort())
            for (i in 0..sysT) {
                prev[i] = cur[i]
            }
            val frac = gf.frac(lastDelta, delta)
            for (i in 0..sysT) {
                cur[i] = (cur[i].toInt() xor (gf.mul(frac, shifted[i]).toInt() and mne.toInt())).toShort()
            }
            val notMle = mle.toInt().inv()
            n++
            degree = ((degree.toInt() and notMle) or ((n - degree) and mle.toInt())).toShort()
            for (i in sysT - 1 downTo 0) {
                shifted[i + 1] = ((shifted[i].toInt() and notMle) or (prev[i].toInt() and mle.toInt())).toShort()
            }
            shifted[0] = 0
            lastDelta = ((lastDelta.toInt() and notMle) or (delta.toInt() and mle.toInt())).toShort()
            n = n.toShort().toInt()
        }
        // The coefficients are reversed to get the locator that is evaluated at the support
        // points.
        for (i in 0..sysT) {
            locator[i] = cur[sysT - i]
        }
        for (i in 0 until engine.sysN) {
            val point = support[i]
            val t = engine.sysT
            var value = locator[t]
            for (j in t - 1 downTo 0) {
                value = (engine.gf.mul(value, point).toInt() xor locator[j].toInt()).toShort()
            }
            images[i] = value
        }
        for (i in 0 until nBytes) {
            errorBits[i] = 0
        }
        var weight = 0
        for (i in 0 until sysN) {
            val image = images[i]
            // 1 exactly when image is 0, because (0 − 1) >> 31 is −1. Values 1..8191 give 0. Each
            // zero of the locator marks one error position.
            val bit = ((((image - 1) shr 31).toShort().toInt()) and 1).toShort()
            errorBits[i / 8] = (errorBits[i / 8].toInt() or (bit.toInt() shl (i % 8))).toByte()
            weight += bit
        }
        engine.syndrome(syndromeCheck, inverses, support, errorBits)
        // diff is 0 only when exactly sysT errors were found and their syndrome matches the
        // received one. The decrement then gives −1, bit 15 is set, and fail is 0. Any other diff
        // becomes 0..32766, which makes fail 1.
        var diff = weight xor sysT
        for (i in 0 until doubleT) {
            diff = diff or (syndrome[i].toInt() xor syndromeCheck[i].toInt())
        }
        diff--
        val fail = ((((diff shr 15) and 1) xor 1)).toByte()
        val confirm: Byte
        // With confirmation on, a SHAKE256 hash of the byte 2 followed by the error vector must
        // equal the 32 bytes after the syndrome. acc becomes nonzero on any mismatch.
        if (engine.checkConfirm) {
            val hash = ByteArray(32)
            val shake = ShakeHash(256)
            shake.update(2.toByte())
            shake.feed(errorBits, 0, nBytes)
            shake.squeeze(hash, 0, 32)
            var acc: Byte = 0
            for (i in 0 until 32) {
                acc = ((hash[i].toInt() xor encapsulation[syndBytes + i].toInt()) or acc.toInt()).toByte()
            }
            confirm = acc
        } else {
            confirm = 0
        }
        // 0xff when both fail and confirm are 0, and 0 when either is nonzero. For example,
        // fail|confirm = 1 gives (1 − 1) >> 8 = 0.
        val mask = ((((((fail.toInt() or confirm.toInt()) and 0xff).toShort() - 1).toShort().toInt() shr 8)
            .toShort().toInt() and 0xff).toShort())
        preimage[0] = (mask.toInt() and 1).toByte()
        var i = 0
        while (i < nBytes) {
            val next = i + 1
            // On success the error vector goes in. On failure, key bytes from offset 40 + irrBytes
            // + condBytes go in instead, so a secret is still returned without throwing.
            preimage[next] = ((mask.toInt().inv() and sk[i + 40 + engine.irrBytes + engine.condBytes].toInt())
                    or (errorBits[i].toInt() and mask.toInt())).toByte()
            i = next
        }
        for (k in encapsulation.indices) {
            preimage[preimageOffset + k] = encapsulation[k]
        }
        val shake = ShakeHash(256)
        shake.feed(preimage, 0, preimageLength)
        // The 32-byte secret is SHAKE256 over the flag, the chosen bytes and the whole ciphertext.
        shake.squeeze(secret, 0, 32)
        if (usePadding) {
            val padMask = paddingMask.toByte()
            for (k in 0 until 32) {
                secret[k] = (secret[k].toInt() or padMask.toInt()).toByte()
            }
        }
        return secret
    }

    fun dependentsOf(prerequisiteId: String): ArrayList<String?> {
        // Holds one bound argument and must be released back to its pool. The finally block below
        // does that even if the read fails.
        val query = PooledQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        query.bindString(1, prerequisiteId)
        val db: WorkDatabase = data as WorkDatabase_Impl
        // Room throws here when the call is made inside a suspending transaction.
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(query, null)
        val list: ArrayList<String?>
        try {
            // A prerequisite with no dependents gives an empty list. getString may give null
            // entries, which is why the list allows nulls.
            list = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    fun savedStateHandlesProvider(): StateProvider? {
        val registry = data as StateRegistryCore
        // The search runs under the same lock that registerSavedStateProvider takes, so it never
        // sees the map half-updated.
        synchronized(registry.lock) {
            for ((key, value) in registry.providers) {
                val provider = value as StateProvider?
                if (key == "androidx.lifecycle.internal.SavedStateHandlesProvider" && provider != null) {
                    return provider
                }
            }
            return null
        }
    }

    fun overlayView(): ViewGroup {
        return (aux as Lazy<*>).value as ViewGroup
    }

    override fun reuseOrCopy(previous: Snapshot?): Snapshot {
        // Reuse needs the earlier snapshot to be at least as deep as the template, with current
        // and previous arrays at least as long. For example, a template of depth 3 with 4 slots
        // can reuse a candidate of depth 5 whose arrays hold 4 or more.
        val candidate: SlotSnapshot? = if (previous is SlotSnapshot) previous else null
        val template = data as SlotSnapshot
        val depth = template.depth
        val length = template.current.size
        if (candidate != null && candidate.depth >= depth) {
            val current = candidate.current
            if (current != null && current.size >= length) {
                val earlier = candidate.previous
                if (earlier != null && earlier.size >= length) {
                    var useCount = candidate.useCount
                    // The use count goes down by one on each reuse and never below 0.
                    if (useCount > 0) {
                        useCount--
                        candidate.useCount = useCount
                    }
                    return candidate
                }
            }
        }
        // Otherwise a fresh snapshot is built. Its head and every slot are rebound to the owner
        // held in aux, and previous gets independent copies of the rebound slots.
        val copy = SlotSnapshot()
        copy.useCount = template.useCount
        val head = (data as SlotSnapshot).head
        if (head != null) {
            copy.head = head.rebind((aux as OwnerRef).owner as SlotOwner)
        }
        val source = (data as SlotSnapshot).current
        val count = source.size
        val bound = arrayOfNulls<Slot>(count)
        var i = 0
        for (j in source.indices) {
            val ref = aux as OwnerRef
            bound[j] = source[j].rebind(ref.owner as SlotOwner)
        }
        copy.current = bound
        copy.depth = depth
        val copies = arrayOfNulls<Slot>(count)
        while (i < count) {
            copies[i] = bound[i]!!.copy()
            i++
        }
        copy.previous = copies
        return copy
    }

    fun decodeChar(code: Int): Byte {
        return when {
            // Codes below 0 or at 128 and above, such as non-ASCII characters, give −1, just like
            // symbols missing from the table.
            code < 0 || code >= (aux as ByteArray).size -> {
                -1
            }

            else -> {
                (aux as ByteArray)[code]
            }
        }
    }

    fun registerSavedStateProvider(key: String, provider: StateProvider) {
        val registry = data as StateRegistryCore
        synchronized(registry.lock) {
            // A duplicate key throws and leaves the existing provider in place.
            if (registry.providers.containsKey(key)) {
                throw IllegalArgumentException("SavedStateProvider with the given key is already registered")
            }
            registry.providers.put(key, provider)
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 10 gets this text; every other kind uses the default Object text.
            10 -> "AnimationResult(endReason=" + (aux as FinishReason) + ", endState=" + (data as FinalState) + ")"
            else -> super.toString()
        }
    }

    fun detachOverlay() {
        // Reading the view here creates it if needed. It is removed only when its parent is a
        // ViewGroup; otherwise nothing happens.
        val parent: ViewParent? = overlayView().parent
        val group: ViewGroup? = if (parent is ViewGroup) parent else null
        if (group != null) {
            group.removeView(overlayView())
        }
    }

    /**
     * Plans ("trash.plan") or executes a permanent deletion in the trash folder of an account.
     * A plan is stored under a random token that the execute request has to send back.
     */
    @Throws(JSONException::class)
    suspend fun handlePurge(action: String, request: JSONObject): JSONObject {
        @Suppress("UNCHECKED_CAST")
        val plans = aux as ConcurrentHashMap<String, PurgePlan>
        val repo = data as MailRepository
        val accounts = repo.accounts
        val sync = repo.sessions
        val messages = repo.messages
        @Suppress("UNCHECKED_CAST")
        val account = (accounts.value as Iterable<MailAccount>)
            .singleOrNull { it.accountId == request.optString("account") }
            ?: throw IllegalStateException("\u30e1\u30fc\u30eb\u30a2\u30ab\u30a6\u30f3\u30c8\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
        val accountId = account.accountId
        val folderName = request.getString("folder")
        val isWeb = folderName.startsWith("web:")
        val rawFolder = request.getString("folder")
        // A "web:" folder is renamed to the matching "local:" path, for example "web:X" becomes
        // "local:X". Any other name is decoded as an IMAP mailbox name.
        val folder: String = if (isWeb) {
            "local:" + rawFolder.removePrefix("web:")
        } else {
            BASE64MailboxDecoder.decode(rawFolder)
        }
        // Only the account's trash path or one fixed local folder path may be purged.
        if (folder != Folders.pathFor(account, FolderRole.TRASH) && folder != "local:\u30b4\u30df\u7bb1") {
            throw IllegalArgumentException("\u5b8c\u5168\u524a\u9664\u306f\u30b4\u30df\u7bb1\u5185\u3060\u3051\u3067\u5229\u7528\u3067\u304d\u307e\u3059")
        }
        // Remote folders need the repository to be online; local folders work offline.
        if (!repo.isOnline() && !folder.startsWith("local:")) {
            throw IllegalArgumentException("\u5b8c\u5168\u524a\u9664\u306b\u306f\u901a\u4fe1\u304c\u5fc5\u8981\u3067\u3059")
        }
        val entries = plans.entries
        val isStale = a0.c_2(18)
        // Entries matching the predicate are removed on every call, before planning or executing.
        entries.removeIf { isStale.invoke(it) as Boolean }
        if (action == "trash.plan") {
            val mode = request.getString("mode")
            // Any mode other than "all" or "selected" fails with IllegalArgumentException.
            require(listOf("all", "selected").contains(mode))
            @Suppress("UNCHECKED_CAST")
            val inFolder = (messages.value as Iterable<CachedMessage>)
                .filter { it.account == accountId && it.folder == folder }
            val ids: List<String>
            if (mode != "all") {
                val jsonIds = request.getJSONArray("ids")
                // A selected request may list at most 2000 ids.
                require(jsonIds.length() <= 2000)
                val requested = (0 until jsonIds.length()).map { jsonIds.getString(it) }
                // Repeated ids are dropped. Each remaining id must match exactly one cached
                // message in this account and folder, or MessageMissingException is thrown. Local
                // folders keep the cached id and remote folders use the server id.
                ids = requested.distinct().map { id ->
                    @Suppress("UNCHECKED_CAST")
                    val match = (messages.value as Iterable<CachedMessage>)
                        .singleOrNull { it.account == accountId && it.folder == folder && it.id == id }
                        ?: throw MessageMissingException()
                    if (folder.startsWith("local:")) match.id else match.serverId
                }
            } else if (!folder.startsWith("local:")) {
                @Suppress("UNCHECKED_CAST")
                ids = sync.withSession(account, z2_2(folder, account, sync, null)) as List<String>
            } else {
                ids = inFolder.map { it.id }
            }
            // The limit is checked on the final list, whichever way it was built.
            if (ids.size > 50000) {
                throw IllegalArgumentException("\u4ef6\u6570\u304c\u591a\u3059\u304e\u308b\u305f\u3081\u3001\u4e00\u89a7\u3067\u9078\u629e\u3057\u3066\u524a\u9664\u3057\u3066\u304f\u3060\u3055\u3044")
            }
            val cacheChanged: Boolean
            // A cache check runs on the IO dispatcher only for remote "all"; every other case
            // reports false.
            if (mode != "all" || folder.startsWith("local:")) {
                cacheChanged = false
            } else {
                val idSet = ids.toSet()
                cacheChanged = withContext(Dispatchers.IO, j5_2(accountId, folder, inFolder, idSet, repo, null)) as Boolean
            }
            // A random UUID becomes the key under which this plan waits for an execute call.
            val token = UUID.randomUUID().toString()
            plans[token] = PurgePlan(account.accountId, folder, ids)
            return JSONObject().put("ok", true).put("token", token).put("count", ids.size)
                .put("cacheChanged", cacheChanged)
        }
        // Any action other than "trash.plan" is treated as execute and needs confirmed set to
        // true.
        if (!request.optBoolean("confirmed")) {
            throw IllegalArgumentException("\u5b8c\u5168\u524a\u9664\u306e\u78ba\u8a8d\u304c\u5fc5\u8981\u3067\u3059")
        }
        val token = request.getString("token")
        // Fails when the token was removed by pruning, was already used, or never existed.
        val plan = plans[token]
            ?: throw IllegalStateException("\u78ba\u8a8d\u306e\u6709\u52b9\u671f\u9650\u304c\u5207\u308c\u305f\u304b\u5b9f\u884c\u6e08\u307f\u3067\u3059")
        // The request must name the same account and folder as the stored plan.
        if (plan.account != accountId || plan.folder != folder) {
            throw IllegalArgumentException("\u524a\u9664\u5bfe\u8c61\u304c\u5909\u308f\u3063\u305f\u305f\u3081\u4e2d\u6b62\u3057\u307e\u3057\u305f")
        }
        // The two-argument remove succeeds only while this exact plan is still stored. When
        // executes race, only one of them goes on to delete.
        if (!plans.remove(token, plan)) {
            throw IllegalStateException("\u3053\u306e\u524a\u9664\u306f\u5b9f\u884c\u6e08\u307f\u3067\u3059")
        }
        val deletedIds: List<String>
        if (folder.startsWith("local:")) {
            // Local folders delete the planned ids as they are. Remote folders delete through the
            // session, and the returned ids are what the cache update and count use.
            deletedIds = plan.ids
        } else {
            @Suppress("UNCHECKED_CAST")
            deletedIds = sync.withSession(account, g2_2(account, folder, plan.ids, sync, null)) as List<String>
        }
        val idSet = deletedIds.toSet()
        val isLocal = folder.startsWith("local:")
        // The cache is updated on the IO dispatcher before the deleted count is returned.
        withContext(Dispatchers.IO, n5_2(repo, account.accountId, folder, idSet, isLocal, null))
        return JSONObject().put("ok", true).put("deleted", deletedIds.size)
    }

    fun scheduleRecreation() {
        // Throws once the registry no longer allows saving state.
        if (!(data as StateRegistryCore).isAllowingSavingState) {
            throw IllegalStateException("Can not perform this action after onSaveInstanceState")
        }
        val provider = aux as RecreatorProvider?
        aux = provider ?: RecreatorProvider(this)
        try {
            // Reflection checks that androidx.lifecycle.k_2 has a no-argument constructor, and
            // throws IllegalArgumentException if not.
            androidx.lifecycle.k_2::class.java.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw IllegalArgumentException(
                "Class " + androidx.lifecycle.k_2::class.java.simpleName +
                        " must have default constructor in order to be automatically recreated", e
            )
        }
        val current = aux as RecreatorProvider?
        if (current != null) {
            val name = androidx.lifecycle.k_2::class.java.name
            current.classNames.add(name)
        }
    }

    fun stopWork(workSpecId: WorkToken, reason: Int) {
        (aux as WorkTaskExecutor).executeOnTaskThread(StopJobTask(data as JobProcessor, workSpecId, false, reason))
    }

    companion object {

        @JvmStatic
        fun isWhitespace(c: Char): Boolean {
            // Only these four characters count as whitespace. A form feed, for example, is treated
            // as a symbol and rejected by the decoder.
            return c == '\n' || c == '\r' || c == '\t' || c == ' '
        }

        @JvmStatic
        fun skipWhitespace(start: Int, end: Int, text: String): Int {
            // Never goes past end, and returns end when only whitespace is left.
            var index = start
            while (index < end && isWhitespace(text[index])) {
                index++
            }
            return index
        }
    }
}
