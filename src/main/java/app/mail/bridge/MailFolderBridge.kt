/*
 * Packs unrelated roles into one class with four untyped slots, first to fourth. Each constructor
 * fills the slots for one role, and each method casts them to the types its role expects, so a
 * method called on an instance built for another role fails with a ClassCastException or
 * NullPointerException. In the folder role, refresh() puts every account id into the pending set
 * in third and clears the cache in second. The next listFolders() for such an account then forces
 * a cache refresh, and that refresh's callback removes the id again. The other roles are
 * view-model lookup, a work database table, hash-chain and tree signing with verification,
 * deterministic candidate generation (h() must run before a()), signature verifier setup,
 * per-dimension animation math and a character table built from typeface metadata.
 */
package app.mail.bridge

import android.database.Cursor
import android.graphics.Typeface
import androidx.lifecycle.c1_2
import androidx.lifecycle.e1_2
import androidx.lifecycle.s0_2
import androidx.lifecycle.w0_2
import androidx.lifecycle.z0_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import app.mail3.Account
import app.mail3.copy
import app.mail3.id
import app.mail3.AccountStore
import app.mail3.FolderCache
import app.mail3.FolderOverview
import app.mail3.FolderRole
import app.mail3.MailItem
import app.mail3.MailUtils
import app.mail3.StaleListException
import app.mail.bridge.b_2
import app.mail.bridge.g_2
import app.mail.bridge.j_2
import app.mail.bridge.l_2
import app.mail.bridge.m_2
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import bccrypto.y_2
import org.eclipse.angus.mail.imap.protocol.BASE64MailboxDecoder
import org.eclipse.angus.mail.imap.protocol.BASE64MailboxEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import r7.a3_2
import r7.w2_2
import t5.y0_2

/** Holder whose four slots are used differently depending on the constructor that filled them. */
class MailFolderBridge : m.r0_2, p0.e_2, v7.b_2 {
    /**
     * Set per role: the lock in the view-model role, y7.a_2 built from the engine in the tree
     * role, public seed bytes in the z7.j_2 role, the bound q once h() runs, the typeface, the
     * end-velocity vector cache, the name tables in verifierFor, or the filter in pointer
     * dispatch.
     */
    @JvmField var fourth: Any? = null
    /**
     * Set per role: the object built from the digest, the AccountStore, the view-model store, the
     * z7.j_2 params, the metadata list, the animation specs, the layout coordinates, or the work
     * database.
     */
    @JvmField var first: Any? = null
    /**
     * Set per role: the V bytes, the pending-refresh id set, the default extras, the secret seed
     * bytes, the tree engine, the lookup root, or the cached velocity vector.
     */
    @JvmField var third: Any? = null
    /**
     * Set per role: the K bytes, the FolderCache, the factory, the z7.h_2 hashes, the char table,
     * the cached value vector, or the dispatch state.
     */
    @JvmField var second: Any? = null

    /**
     * Sets up the candidate-generation role. first holds m7.e_2 built from the digest, and second
     * (K) and third (V) each get a byte array of its size d. fourth stays null until h() stores
     * the bound, so a() cannot run before h().
     */
    constructor(digest: y_2) {
        val mac = m7.e_2(digest)
        first = mac
        val size = mac.d
        third = ByteArray(size)
        second = ByteArray(size)
    }

    companion object {
        /** Turns a folder path received from the web page into the IMAP folder name. */
        @JvmStatic
        fun decodeFolderPath(path: String): String {
            // A path passes only if it is not blank, is at most 2048 characters long and has no
            // ISO control characters. For example, "INBOX\n" fails the control check and falls
            // through to the throw.
            if (!path.isBlank() && path.length <= 2048 && path.none { Character.isISOControl(it) }) {
                // The "web:" prefix marks an entry of store.localFolders(). It maps straight to
                // the "local:" name with no mailbox decoding, so "web:Notes/A" becomes
                // "local:Notes/A".
                if (path.startsWith("web:")) {
                    return "local:" + path.removePrefix("web:")
                }
                // Every other path is treated as an IMAP mailbox name encoded by Angus Mail. Names
                // with no encoded run, such as "INBOX", come back unchanged.
                return BASE64MailboxDecoder.decode(path)
            }
            // Blank, overlong and control-character paths all end here with one fixed message.
            throw IllegalArgumentException("\u30d5\u30a9\u30eb\u30c0\u30fc\u540d\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044")
        }

        /** Turns an IMAP folder name into the path handed to the web page. */
        @JvmStatic
        fun encodeFolderPath(path: String): String {
            // This mirrors decodeFolderPath, which swaps the prefix back, so local names make the
            // round trip from "local:" to "web:" and back.
            if (path.startsWith("local:")) {
                return "web:" + path.removePrefix("local:")
            }
            return BASE64MailboxEncoder.encode(path)
        }

        /**
         * Casts first. The cache loader in listFolders reaches the store through this method.
         */
        @JvmStatic
        fun getAccountState(bridge: MailFolderBridge): AccountStore {
            return bridge.first as AccountStore
        }

        @JvmStatic
        fun getRequest(bridge: MailFolderBridge): kotlinx.coroutines.sync.Mutex {
            // The cast fails unless fourth holds a Mutex, which none of the constructors set.
            return bridge.fourth as kotlinx.coroutines.sync.Mutex
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun okResponse(bridge: MailFolderBridge): JSONObject {
            // The bridge argument is not read; the result is always {"ok":true}.
            return JSONObject().put("ok", true)
        }

        /**
         * The awaitRefresh argument becomes listFolders' bypassCache parameter.
         */
        @JvmStatic
        suspend fun buildFolderList(bridge: MailFolderBridge, account: Account, force: Boolean, awaitRefresh: Boolean): JSONObject =
            bridge.listFolders(account, force, awaitRefresh)

        /** Splits the bytes into base-16 digits, stopping after [outLength] digits. */
        @JvmStatic
        fun baseW(bytes: ByteArray, outLength: Int): ArrayList<Int> {
            // Each digit is cut from a byte by shifting right and masking with 0xf. If logW is 4,
            // the byte 0xA7 gives 10 and then 7.
            val logW = z7.b_2.l(16)
            // A byte array yields at most bytes.size * 8 / logW digits; asking for more throws.
            if (outLength > bytes.size * 8 / logW) {
                throw IllegalArgumentException("outLength too big")
            }
            val result = ArrayList<Int>()
            for (b in bytes) {
                var shift = 8 - logW
                while (shift >= 0) {
                    result.add((b.toInt() shr shift) and 0xf)
                    // The method returns as soon as outLength digits exist, so any later bytes are
                    // ignored. With an outLength of 0 this check never matches after the first
                    // add, so every digit of every byte is returned.
                    if (result.size == outLength) {
                        return result
                    }
                    shift -= logW
                }
            }
            return result
        }
    }

    /** Builds the folder list and the folder settings of an account for the web page. */
    suspend fun listFolders(account: Account, forceRefresh: Boolean, bypassCache: Boolean): JSONObject {
        val store = first as AccountStore
        // A null cache means every connected call lists folders straight from the store.
        val cache = second as FolderCache?
        // folders are listed from the top, whatever root the account is set to
        val unrooted = account.copy(rootFolder = "")
        // This flag feeds folderCacheShown: once a refresh has been asked for, the reply does not
        // claim the list came from the cache.
        var refreshed = forceRefresh
        // When disconnected, the list comes from store.cachedFolders on the IO dispatcher. If that
        // gives null, an empty overview with '/' as separator is used, so the page still gets
        // empty arrays.
        val overview: FolderOverview = if (store.isConnected()) {
            if (cache == null) {
                store.listFolders(unrooted)
            } else {
                // An account left in the pending set by refresh forces a refresh even
                // when the caller did not ask for one.
                val refresh = forceRefresh ||
                    (third as ConcurrentHashMap.KeySetView<String, Boolean>).contains(account.id)
                // True when the caller forced a refresh or refresh() left this account pending.
                refreshed = refresh
                // The loader lists the unrooted account through getAccountState(this). The second
                // lambda is the only place in listFolders that takes the account out of the
                // pending set.
                cache.load(
                    account,
                    refresh,
                    bypassCache,
                    { getAccountState(this).listFolders(unrooted) },
                    { (third as ConcurrentHashMap.KeySetView<String, Boolean>).remove(account.id) },
                )
            }
        } else {
            withContext(Dispatchers.IO) { store.cachedFolders(unrooted) }
                ?: FolderOverview(emptyList<String>(), '/', emptyMap<String, Any>(), emptyList<Any>())
        }
        // The separator splits display names. For example, "INBOX/Work" with '/' gets the name
        // "Work", and a path with no separator keeps the whole path as its name.
        val delimiter = overview.separator
        val folders = JSONArray((overview.paths as List<String>).map { path ->
            val folder = JSONObject().put("path", encodeFolderPath(path))
                .put("name", path.substringAfterLast(delimiter, path))
                .put("delimiter", delimiter.toString())
            // The unread count computed by MailUtils from the stored mails and read states comes
            // first. The overview's own unread map is the fallback, then JSON null, so the key is
            // always present.
            val unread: Any = MailUtils.unreadCount(account.id, path, store.mails.value, store.readStates.value)
                ?: (overview.unread as Map<*, *>)[path]
                ?: JSONObject.NULL
            folder.put("unread", unread)
        })
        val localNames = store.localFolders()
        // Local folders are sent under their "local:" name, which encodes to a "web:" path. They
        // always use '/' as delimiter and are flagged "web" so the page can tell them from server
        // folders.
        val webFolders = JSONArray(localNames.map { name ->
            val folder = JSONObject().put("path", encodeFolderPath("local:$name"))
                .put("name", name.substringAfterLast('/', name))
                .put("delimiter", "/")
                .put("web", true)
            // Counted directly from the stored mails, so an empty local folder reports 0 rather
            // than null.
            val unread = store.mails.value.count {
                it.accountId == account.id && it.folder == "local:$name" && it.unread
            }
            folder.put("unread", unread)
        })
        val config = JSONObject().put("root", encodeFolderPath(account.root))
            .put("visibleRoles", JSONArray(account.visibleRoles.map { it.name }))
            .put("extraFolders", JSONArray(account.extraFolders.map { encodeFolderPath(it) }))
            .put("hiddenFolders", JSONArray(account.hiddenFolders.map { encodeFolderPath(it) }))
            .put("folderOrder", JSONArray(account.folderOrder.map { encodeFolderPath(it) }))
        // Each role key is given the folder name MailUtils picks for that role on this account,
        // encoded like every other path.
        for ((key, role) in mapOf(
            "inboxFolder" to FolderRole.INBOX,
            "sentFolder" to FolderRole.SENT,
            "draftsFolder" to FolderRole.DRAFTS,
            "junkFolder" to FolderRole.JUNK,
            "trashFolder" to FolderRole.TRASH,
            "archiveFolder" to FolderRole.ARCHIVE,
        )) {
            config.put(key, encodeFolderPath(with(MailUtils) { account.roleFolderName(role) }))
        }
        // folderCacheShown is true only when all four conditions hold: a cache exists, the store
        // is connected, no refresh was forced or pending, and bypassCache is false.
        return JSONObject().put("ok", true)
            .put("folders", folders)
            .put("webFolders", webFolders)
            .put("config", config)
            .put("folderCacheShown", cache != null && store.isConnected() && !refreshed && !bypassCache)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : z0_2> getViewModel(modelClass: KClass<T>, key: String): T {
        // The lock in fourth makes the lookup, creation and replacement of a keyed model one step
        // for all callers using this instance.
        return synchronized(fourth as a3.d_2) {
            var viewModel = (first as e1_2).a.get(key) as z0_2?
            if (modelClass.isInstance(viewModel)) {
                // An existing model of the right type is reused. If the factory is a w0_2 with a
                // non-null d, s0_2.a is called with it, and factory.e must then be non-null or !!
                // throws.
                val factory = second as c1_2
                if (factory is w0_2) {
                    val existing = viewModel!!
                    val lifecycle = factory.d
                    if (lifecycle != null) {
                        s0_2.a(existing, factory.e!!, lifecycle)
                    }
                }
                viewModel as T
            } else {
                // The extras are built from the default extras in third plus the key stored under
                // s0_2.e.
                val extras = e3.c_2(third as e3.b_2)
                extras.a.put(s0_2.e, key)
                val factory = second as c1_2
                // The factory is tried from c (KClass with extras) to b (Java class with extras)
                // to a (class only). AbstractMethodError marks a factory that does not implement
                // the newer method, so the next one is tried.
                viewModel = try {
                    factory.c(modelClass, extras)
                } catch (e: AbstractMethodError) {
                    try {
                        factory.b(modelClass.java, extras)
                    } catch (e2: AbstractMethodError) {
                        factory.a(modelClass.java)
                    }
                }
                // a model stored under the same key is cleared once replaced
                val replaced = (first as e1_2).a.put(key, viewModel) as z0_2?
                replaced?.b()
                // A stored model of the wrong type is also replaced here, and its b() runs through
                // the put result above.
                viewModel as T
            }
        }
    }

    fun deriveSecretKey(seed: ByteArray, address: ByteArray): ByteArray {
        mb.e_2.H(address, 0, 20)
        mb.e_2.H(address, 0, 24)
        mb.e_2.H(address, 0, 28)
        // address has been passed through the three H calls at offsets 20, 24 and 28 before
        // second's b gets it with the seed and 3.
        return (second as z7.h_2).b(seed, 3, address)
    }

    fun importKeys(secretKeySeed: ByteArray, publicSeed: ByteArray) {
        // n is the byte length that both seeds are checked against.
        val n = (first as z7.j_2).a
        z7.b_2.w(secretKeySeed, "secretKeySeed", n)
        z7.b_2.w(publicSeed, "publicSeed", n)
        val secret = third as ByteArray
        // The bytes are copied into the arrays from the constructor rather than keeping the
        // caller's arrays. expandSecretKey reads third and chain reads fourth, so this must run
        // before them.
        System.arraycopy(secretKeySeed, 0, secret, 0, secret.size)
        val public = fourth as ByteArray
        System.arraycopy(publicSeed, 0, public, 0, public.size)
    }

    fun insertSystemIdInfo(info: g_2) {
        val db: WorkDatabase = first as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        // If h throws, setTransactionSuccessful is skipped and endTransaction in the finally block
        // ends the transaction without marking it successful.
        db.beginTransaction()
        try {
            (second as b_2).h(info)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Marks every known account as due for a folder refresh and empties the folder cache. */
    suspend fun refresh() {
        val pendingRefresh = third as ConcurrentHashMap.KeySetView<String, Boolean>
        // Clearing first means the set ends up holding exactly the current account ids. Ids of
        // accounts that have since been removed do not stay pending.
        pendingRefresh.clear()
        pendingRefresh.addAll((first as AccountStore).accounts.value.map { it.id })
        (second as FolderCache?)?.clear()
    }

    @Throws(JSONException::class)
    fun findFolderById(account: Account, data: JSONObject): MailItem {
        val folder = decodeFolderPath(data.getString("folder"))
        val id = data.getString("id")
        // singleOrNull makes both no match and duplicate matches throw StaleListException. A bad
        // folder path throws IllegalArgumentException first.
        return (first as AccountStore).mails.value.singleOrNull {
            it.accountId == account.id && it.folder == folder && it.id == id
        } ?: throw StaleListException()
    }

    fun dispatchCancel(event: f1.g_2) {
        // Only a dispatch in progress is cancelled through x3.t_2.U with the cancel flag true. A
        // null coordinates slot throws before the state below is reset.
        if ((second as f1.r_2?) == f1.r_2.Dispatching) {
            val coordinates = first as j1.n_2? ?: throw IllegalStateException("layoutCoordinates not set")
            x3.t_2.U(event, coordinates.F(0L), f1.s_2(fourth as f1.t_2, 0), true)
        }
        // Reset on every call, whatever the earlier state.
        second = f1.r_2.NotDispatching
    }

    fun treeHash(skSeed: ByteArray, startIndex: Int, targetHeight: Int, pkSeed: ByteArray, address: r0.b_2): ByteArray? {
        // startIndex must be a multiple of 2^targetHeight. For example, 12 with height 2 passes
        // (12 >>> 2 << 2 = 12), while 6 with height 2 gives 4 and returns null.
        if (startIndex ushr targetHeight shl targetHeight != startIndex) {
            return null
        }
        // Index 0 is the top of the stack. Each entry holds a node (a) and its height (b), with
        // leaves at height 1.
        val stack = LinkedList<y7.c_2>()
        val adrs = r0.b_2(address)
        for (i in 0 until (1 shl targetHeight)) {
            adrs.X(0)
            var index = startIndex + i
            adrs.S(index)
            val wots = fourth as y7.a_2
            val pkAdrs = r0.b_2(adrs)
            val engine = wots.a
            val len = engine.c
            // Each chain gets its secret from engine.d under an address with X(5), then runs from
            // position 0 for 15 steps under X(0). rootFromSignature and signTree split that same
            // 15-step chain between them.
            val chains = arrayOfNulls<ByteArray>(len)
            for (j in 0 until len) {
                val chainAdrs = r0.b_2(adrs)
                val raw = chainAdrs.d as ByteArray
                chainAdrs.X(5)
                chainAdrs.S(adrs.D())
                mb.e_2.H(raw, j, 24)
                mb.e_2.H(raw, 0, 28)
                val secret = engine.d(chainAdrs, pkSeed, skSeed)
                chainAdrs.X(0)
                chainAdrs.S(adrs.D())
                mb.e_2.H(raw, j, 24)
                mb.e_2.H(raw, 0, 28)
                chains[j] = wots.c(secret, 0, 15, pkSeed, chainAdrs)
            }
            pkAdrs.X(1)
            pkAdrs.S(adrs.D())
            // The leaf node is engine.f applied to the chain ends joined by mb.e_2.r.
            var node = engine.f(pkAdrs, pkSeed, mb.e_2.r(chains))
            adrs.X(2)
            adrs.V(1)
            adrs.W(index)
            var height = 1
            // merge with stacked nodes of the same height
            while (!stack.isEmpty() && stack[0].b == height) {
                // Merges happen only when this node is a right child, so index is odd and (index -
                // 1) / 2 is its parent. For example, 13 gives 6.
                index = (index - 1) / 2
                adrs.W(index)
                val top = stack.removeAt(0)
                node = (third as y7.f_2).b(pkSeed, adrs, top.a, node)
                height++
                adrs.V(height)
            }
            // With targetHeight 2, leaves 0 and 1 merge at height 2. Leaf 3 then merges with leaf
            // 2 and then with that height-2 node, leaving one entry.
            stack.add(0, y7.c_2(node, height))
        }
        // After 2^targetHeight leaves the stack holds a single subtree root. A targetHeight of 0
        // returns the lone leaf.
        return stack[0].a
    }

    fun rootFromSignature(index: Int, signature: l_2, message: ByteArray, pkSeed: ByteArray, address: r0.b_2): ByteArray {
        val engine = third as y7.f_2
        val adrs = r0.b_2(address)
        val raw = adrs.d as ByteArray
        adrs.X(0)
        adrs.S(index)
        val signatureBytes = signature.d as ByteArray
        val authPath = signature.p as Array<ByteArray>
        val wots = fourth as y7.a_2
        val pkAdrs = r0.b_2(adrs)
        val wotsEngine = wots.a
        val len = wotsEngine.c
        val n = wotsEngine.a
        val digits = IntArray(len)
        // The first d digits come from the message, and each adds 15 - digit to the checksum. For
        // example, digits 0, 15 and 7 give 15 + 0 + 8 = 23.
        wots.b(message, 0, digits, 0, wotsEngine.d)
        var checksum = 0
        for (i in 0 until wotsEngine.d) {
            checksum += 15 - digits[i]
        }
        val checksumBits = wotsEngine.e * wotsEngine.b
        // The checksum is shifted to the top of its ceil(bits/8)-byte span. Its digits are read
        // from offset 4 - checksumBytes of mb.e_2.I's output into the e slots after the message
        // digits.
        val shifted = checksum shl (8 - checksumBits % 8)
        val checksumBytes = (checksumBits + 7) / 8
        wots.b(mb.e_2.I(shifted), 4 - checksumBytes, digits, wotsEngine.d, wotsEngine.e)
        val buffer = ByteArray(n)
        val chains = arrayOfNulls<ByteArray>(len)
        for (i in 0 until len) {
            mb.e_2.H(raw, i, 24)
            // Chunk i of the signature is the n bytes starting at i * n.
            System.arraycopy(signatureBytes, i * n, buffer, 0, n)
            val steps = digits[i]
            // The signature holds chain i at position digits[i]. Running the remaining 15 - digit
            // steps reaches position 15, the same end treeHash builds leaves from. For example,
            // digit 6 needs 9 more steps.
            chains[i] = wots.c(buffer, steps, 15 - steps, pkSeed, adrs)
        }
        pkAdrs.X(1)
        pkAdrs.S(adrs.D())
        var node = wotsEngine.f(pkAdrs, pkSeed, mb.e_2.r(chains))
        adrs.X(2)
        adrs.W(index)
        var k = 0
        while (k < engine.j) {
            adrs.V(k + 1)
            // Bit k of index says which side the node is on. For index 5 (101b), authPath[0] goes
            // left at k=0, the node goes left at k=1, and authPath[2] goes left at k=2.
            if (((1 shl k) and index) == 0) {
                adrs.W(mb.e_2.e(raw, 28) / 2)
                node = engine.b(pkSeed, adrs, node, authPath[k])
            } else {
                adrs.W((mb.e_2.e(raw, 28) - 1) / 2)
                node = engine.b(pkSeed, adrs, authPath[k], node)
            }
            k++
        }
        // The result is the root reached from this leaf. It matches the tree's root only when the
        // signature and authPath fit the message.
        return node
    }

    fun signTree(message: ByteArray, skSeed: ByteArray, index: Int, pkSeed: ByteArray, address: r0.b_2): l_2 {
        val height = (third as y7.f_2).j
        val authPath = arrayOfNulls<ByteArray>(height)
        val treeAdrs = r0.b_2(address)
        treeAdrs.X(2)
        val raw = address.d as ByteArray
        treeAdrs.T(mb.e_2.e(raw, 0))
        treeAdrs.U(mb.e_2.f(raw, 8))
        for (j in 0 until height) {
            // The sibling subtree at level j starts at ((index >>> j) xor 1) << j, which is always
            // a multiple of 2^j, so treeHash never returns null here. For index 5 the siblings
            // start at leaves 4, 6 and 0.
            authPath[j] = treeHash(skSeed, ((index ushr j) xor 1) shl j, j, pkSeed, treeAdrs)
        }
        val wotsAdrs = r0.b_2(address)
        wotsAdrs.X(0)
        wotsAdrs.S(index)
        val wots = fourth as y7.a_2
        val chainAdrs = r0.b_2(wotsAdrs)
        val chainRaw = chainAdrs.d as ByteArray
        val engine = wots.a
        val len = engine.c
        val len2 = engine.e
        val digits = IntArray(len)
        wots.b(message, 0, digits, 0, engine.d)
        var checksum = 0
        for (i in 0 until engine.d) {
            checksum += 15 - digits[i]
        }
        val logW = engine.b
        // Worked example: len2 3 and logW 4 give 12 bits, so the shift is 8 - 12 % 8 = 4 and
        // checksumBytes is 2.
        val shifted = if (logW % 8 != 0) checksum shl (8 - len2 * logW % 8) else checksum
        val checksumBytes = (len2 * logW + 7) / 8
        wots.b(mb.e_2.I(shifted), 4 - checksumBytes, digits, engine.d, engine.e)
        val signature = arrayOfNulls<ByteArray>(len)
        for (i in 0 until len) {
            chainAdrs.X(5)
            chainAdrs.S(wotsAdrs.D())
            mb.e_2.H(chainRaw, i, 24)
            mb.e_2.H(chainRaw, 0, 28)
            val secret = engine.d(chainAdrs, pkSeed, skSeed)
            chainAdrs.X(0)
            chainAdrs.S(wotsAdrs.D())
            mb.e_2.H(chainRaw, i, 24)
            mb.e_2.H(chainRaw, 0, 28)
            // Chain i is stopped after digits[i] steps from position 0. rootFromSignature runs the
            // remaining 15 - digits[i] steps.
            signature[i] = wots.c(secret, 0, digits[i], pkSeed, chainAdrs)
        }
        val signatureBytes = mb.e_2.r(signature)
        return l_2(15, signatureBytes, authPath)
    }

    override fun a(): BigInteger {
        val k = second as ByteArray
        val v = third as ByteArray
        val mac = first as m7.e_2
        val size = mb.b_2.h(fourth as BigInteger)
        val t = ByteArray(size)
        // The loop exits only by returning an accepted candidate. Each rejection steps K and V and
        // tries again.
        while (true) {
            var offset = 0
            // V is refreshed once per chunk until size bytes are filled. If V is as long as size,
            // one round is enough.
            while (offset < size) {
                mac.update(v, 0, v.size)
                mac.doFinal(v, 0)
                val count = Math.min(size - offset, v.size)
                System.arraycopy(v, 0, t, offset, count)
                offset += count
            }
            val tBits = size * 8
            val qBits = (fourth as BigInteger).bitLength()
            var candidate = BigInteger(1, t)
            // Extra low bits are dropped to match q's length. For example, 32 bytes (256 bits)
            // against a 255-bit q shifts right by 1.
            if (tBits > qBits) {
                candidate = candidate.shiftRight(tBits - qBits)
            }
            if (candidate.signum() > 0 && candidate < (fourth as BigInteger)) {
                // The buffer is zeroed before the accepted value leaves the method.
                t.fill(0)
                return candidate
            }
            // On rejection, K is rebuilt from V and a 0 byte, the object is keyed with the new K,
            // and V is refreshed.
            mac.update(v, 0, v.size)
            mac.update(0.toByte())
            mac.doFinal(k, 0)
            mac.init(r7.z0_2(k))
            mac.update(v, 0, v.size)
            mac.doFinal(v, 0)
        }
    }

    override fun b(initialValue: m.l_2, targetValue: m.l_2, initialVelocity: m.l_2): Long {
        var duration = 0L
        // The duration is the largest per-dimension duration. For example, 100 and 250 give 250,
        // and a vector with no dimensions gives 0.
        for (i in 0 until initialValue.b()) {
            duration = Math.max(
                duration,
                (first as v3.i_2).C(i).h(initialValue.a(i), targetValue.a(i), initialVelocity.a(i)),
            )
        }
        return duration
    }

    override fun d(): Boolean {
        return true
    }

    override fun e(n: BigInteger, random: SecureRandom) {
        // Always throws; this role takes its inputs through h() instead.
        throw IllegalStateException("Operation not supported")
    }

    override fun f(playTimeNanos: Long, initialValue: m.l_2, targetValue: m.l_2, initialVelocity: m.l_2): m.l_2 {
        // One vector, created from initialVelocity on the first call, is overwritten and returned
        // on every call. A caller keeping an earlier result sees it change.
        if (third == null) {
            third = initialVelocity.c()
        }
        val velocityVector = third as m.l_2
        for (i in 0 until velocityVector.b()) {
            velocityVector.e(
                (first as v3.i_2).C(i).e(playTimeNanos, initialValue.a(i), targetValue.a(i), initialVelocity.a(i)),
                i,
            )
        }
        return velocityVector
    }

    override fun g(playTimeNanos: Long, initialValue: m.l_2, targetValue: m.l_2, initialVelocity: m.l_2): m.l_2 {
        // Same reuse as f(), but the value vector lives in second.
        if (second == null) {
            second = initialValue.c()
        }
        val valueVector = second as m.l_2
        for (i in 0 until valueVector.b()) {
            valueVector.e(
                (first as v3.i_2).C(i).d(playTimeNanos, initialValue.a(i), targetValue.a(i), initialVelocity.a(i)),
                i,
            )
        }
        return valueVector
    }

    override fun h(n: BigInteger, d: BigInteger, message: ByteArray) {
        val k = second as ByteArray
        val v = third as ByteArray
        val mac = first as m7.e_2
        // Stored so that a() has its bound. a() fails until this has run.
        fourth = n
        val messageBits = message.size * 8
        val qBits = n.bitLength()
        var messageInt = BigInteger(1, message)
        if (messageBits > qBits) {
            messageInt = messageInt.shiftRight(messageBits - qBits)
        }
        // After the shift the value is below 2^qBits, which is less than 2n, so one subtraction
        // always brings it below n.
        val reduced = if (messageInt >= n) messageInt.subtract(n) else messageInt
        val size = mb.b_2.h(n)
        val keyBytes = mb.b_2.c(size, d)
        val messageBytes = mb.b_2.c(size, reduced)
        // K starts as all zero bytes and V as all bytes 1. Two keying rounds follow, the first
        // with separator byte 0 and the second with 1.
        k.fill(0)
        v.fill(1)
        mac.init(r7.z0_2(k))
        mac.update(v, 0, v.size)
        mac.update(0.toByte())
        mac.update(keyBytes, 0, keyBytes.size)
        mac.update(messageBytes, 0, messageBytes.size)
        mac.doFinal(k, 0)
        mac.init(r7.z0_2(k, 0, k.size))
        mac.update(v, 0, v.size)
        mac.doFinal(v, 0)
        mac.update(v, 0, v.size)
        mac.update(1.toByte())
        mac.update(keyBytes, 0, keyBytes.size)
        mac.update(messageBytes, 0, messageBytes.size)
        mac.doFinal(k, 0)
        mac.init(r7.z0_2(k, 0, k.size))
        mac.update(v, 0, v.size)
        mac.doFinal(v, 0)
        // The key bytes are wiped once mixed in.
        keyBytes.fill(0)
    }

    override fun o(initialValue: m.l_2, targetValue: m.l_2, initialVelocity: m.l_2): m.l_2 {
        // Same reuse as f(), but the end-velocity vector lives in fourth.
        if (fourth == null) {
            fourth = initialVelocity.c()
        }
        val endVelocityVector = fourth as m.l_2
        for (i in 0 until endVelocityVector.b()) {
            endVelocityVector.e(
                (first as v3.i_2).C(i).q(initialValue.a(i), targetValue.a(i), initialVelocity.a(i)),
                i,
            )
        }
        return endVelocityVector
    }

    fun findAccountByName(data: JSONObject): Account {
        // Matches on id; duplicate ids throw the same fixed-message exception as no match.
        return (first as AccountStore).accounts.value.singleOrNull { it.id == data.optString("account") }
            ?: throw IllegalStateException("\u30e1\u30fc\u30eb\u30a2\u30ab\u30a6\u30f3\u30c8\u304c\u3042\u308a\u307e\u305b\u3093\u3002\u30a2\u30ab\u30a6\u30f3\u30c8\u4e00\u89a7\u3092\u66f4\u65b0\u3057\u3066\u304f\u3060\u3055\u3044")
    }

    /** Base-16 digits of the message followed by the digits of its checksum. */
    fun messageWithChecksum(message: ByteArray): ArrayList<Int> {
        val params = first as z7.j_2
        val len2 = params.d
        val len1 = params.c
        // The result has len1 message digits followed by len2 checksum digits. For example, digits
        // 0, 15 and 7 give a checksum of 15 + 0 + 8 = 23.
        val digits = baseW(message, len1)
        var checksum = 0
        for (i in 0 until len1) {
            checksum += 15 - digits[i]
        }
        // As the operators group, the shift is 8 - (l(16) * len2) % 8, which moves the checksum to
        // the top of its byte span.
        val shifted = checksum shl (8 - z7.b_2.l(16) * len2 % 8)
        val size = Math.ceil(z7.b_2.l(16) * len2 / 8.0).toInt()
        val checksumBytes = ByteArray(size)
        // At most 8 bytes are written, the size of a long, and they are right-aligned in
        // checksumBytes.
        val count = Math.min(size, 8)
        mb.e_2.V(shifted.toLong(), checksumBytes, size - count, count)
        digits.addAll(baseW(checksumBytes, len2))
        return digits
    }

    fun chain(
        startHash: ByteArray,
        startIndex: Int,
        steps: Int,
        address: ByteArray,
        key: ByteArray,
        bitmask: ByteArray,
    ): ByteArray {
        var current = startHash
        val publicSeed = fourth as ByteArray
        val hashes = second as z7.h_2
        val n = (first as z7.j_2).a
        if (startHash.size != n) {
            throw IllegalArgumentException("startHash needs to be ${n}bytes")
        }
        // The whole run must stay within 15 positions. For example, startIndex 10 with steps 6
        // throws.
        if (startIndex + steps > 15) {
            throw IllegalArgumentException("max chain length must not be greater than w")
        }
        val result = ByteArray(n)
        // Zero steps returns a new copy, never startHash itself.
        if (steps == 0) {
            System.arraycopy(startHash, 0, result, 0, n)
            return result
        }
        var i = 0
        while (i != steps) {
            // Each step derives the key under position startIndex + i with 0 at offset 28, then
            // the bitmask with 1 at offset 28.
            mb.e_2.H(address, startIndex + i, 24)
            mb.e_2.H(address, 0, 28)
            hashes.a(3, 0, publicSeed, address, key)
            mb.e_2.H(address, 1, 28)
            hashes.a(3, 0, publicSeed, address, bitmask)
            // From the second step on, current and result are the same array. This call reads it
            // into bitmask before the hash below overwrites result.
            mb.e_2.i0(current, n, bitmask)
            (second as z7.h_2).a(0, 0, key, bitmask, result)
            i++
            current = result
        }
        return result
    }

    fun dispatchToView(event: f1.g_2, consume: Boolean) {
        val filter = fourth as f1.t_2
        val changes = event.a as List<*>
        val size = changes.size
        for (i in 0 until size) {
            // Any change whose b() is true turns this into a cancel, and nothing is dispatched to
            // the view.
            if ((changes[i] as f1.l_2).b()) {
                dispatchCancel(event)
                return
            }
        }
        val coordinates = first as j1.n_2? ?: throw IllegalStateException("layoutCoordinates not set")
        x3.t_2.U(event, coordinates.F(0L), b4.g_2(1, this, filter), false)
        // Changes are consumed only while dispatch is still in progress after the call.
        if ((second as f1.r_2?) == f1.r_2.Dispatching) {
            if (consume) {
                val count = changes.size
                for (i in 0 until count) {
                    (changes[i] as f1.l_2).a()
                }
            }
            val internal = event.b
            if (internal != null) {
                internal.c = !filter.c
            }
        }
    }

    fun execute(runnable: Runnable) {
        (first as g4.m_2).execute(runnable)
    }

    fun expandSecretKey(address: ByteArray, index: Int, out: ByteArray) {
        // Valid indexes run from 0 up to params.b minus 1, the same range publicKeyFor loops over.
        if (index < 0 || index >= (first as z7.j_2).b) {
            throw IllegalArgumentException("index out of bounds")
        }
        // The index is written into address at offset 24, and the secret seed from third is then
        // expanded into out.
        mb.e_2.V(index.toLong(), address, 24, 8)
        (second as z7.h_2).a(3, 0, third as ByteArray, address, out)
    }

    @Throws(l9.d_2::class)
    fun verifierFor(signatureAlgorithm: s6.b_2, digestAlgorithm: s6.b_2): l_2 {
        val nameTables = fourth as m_2
        val digestNames = nameTables.c as HashMap<*, *>
        val algorithmNames = nameTables.d as HashMap<*, *>
        val oid = signatureAlgorithm.c
        // Names are resolved in a fixed order: the p table by oid, then "SPHINCSPlus" when
        // oid.z(v5.a_2.H) holds, then encryption name plus "with" plus digest name.
        var name = (nameTables.p as HashMap<*, *>)[oid] as String?
        if (name == null) {
            if (oid.z(v5.a_2.H)) {
                name = "SPHINCSPlus"
            } else {
                val encryptionName = algorithmNames[oid] as String? ?: oid.v()
                if (encryptionName != oid.v()) {
                    name = encryptionName + "with" + (digestNames[oid] as String? ?: oid.v())
                } else {
                    val digestOid = digestAlgorithm.c
                    name = (algorithmNames[digestOid] as String? ?: digestOid.v()) +
                        "with" + (digestNames[oid] as String? ?: oid.v())
                }
            }
        }
        val upperName = mb.m_2.h(name)
        val signatureOid = l9.b_2.a[upperName] as t5.q_2?
            ?: throw IllegalArgumentException("Unknown signature type requested: $name")
        val signatureId = if (l9.b_2.b.contains(signatureOid)) {
            s6.b_2(signatureOid)
        } else {
            // Algorithms outside set b get parameters from table c, falling back to y0_2.d.
            s6.b_2(signatureOid, l9.b_2.c[upperName] as t5.g_2? ?: y0_2.d)
        }
        val provider = first as m_2
        val verifyOid = signatureId.c
        // Only the oid of signatureId is used; the parameters are those of the incoming
        // signatureAlgorithm.
        val algorithm = s6.b_2(verifyOid, signatureAlgorithm.d)
        val helper = provider.p as m9.b_2
        if (f6.a_2.a.n(verifyOid)) {
            throw l9.d_2("legacy composite signature algorithm not supported")
        }
        val publicKey: PublicKey = (provider.d as X509Certificate).publicKey
            ?: throw l9.d_2("unable to recover the certificate's public key")
        val signature: Signature
        try {
            signature = helper.a.c(algorithm)
            signature.initVerify(publicKey)
        } catch (e: GeneralSecurityException) {
            throw l9.d_2("exception on setup: $e", e)
        }
        // A second verifier is optional. Any failure while setting it up leaves it null, and the
        // plain l_2 wrapper is returned instead.
        val rawSignature: Signature? = try {
            val candidate = helper.a.b(algorithm)
            if (candidate != null) {
                candidate.initVerify(publicKey)
            }
            candidate
        } catch (e: Exception) {
            null
        }
        return if (rawSignature != null) {
            val verifier = m9.a_2(signature)
            verifier.q = rawSignature
            verifier
        } else {
            l_2(signature)
        }
    }

    @Throws(l9.d_2::class)
    fun digestCalculatorFor(algorithm: s6.b_2): v3.i_2 {
        val provider = second as v3.i_2
        val calculator: h7.b_2
        try {
            // Setup failures are wrapped in l9.d_2, as in verifierFor.
            val digest: MessageDigest = (provider.d as m9.b_2).a.a(algorithm)
            calculator = h7.b_2(2)
            calculator.d = digest
        } catch (e: GeneralSecurityException) {
            throw l9.d_2("exception on setup: $e", e)
        }
        return v3.i_2(calculator, 25)
    }

    fun publicKeyFor(address: ByteArray): r0.b_2 {
        val params = first as z7.j_2
        val n = params.a
        val len = params.b
        val publicKey = arrayOfNulls<ByteArray>(len)
        // seedAddress is reused for every index; expandSecretKey rewrites its index field each
        // time.
        val seedAddress = ByteArray(32)
        val secret = ByteArray(n)
        val key = ByteArray(n)
        val bitmask = ByteArray(n)
        for (i in 0 until len) {
            mb.e_2.H(address, i, 20)
            expandSecretKey(seedAddress, i, secret)
            // Each element is a full 15-step chain from position 0. chain allocates a new result
            // each call, so the entries are separate arrays even though secret, key and bitmask
            // are reused.
            publicKey[i] = chain(secret, 0, 15, address, key, bitmask)
        }
        return r0.b_2(publicKey, 29)
    }

    fun getSystemIdInfo(id: j_2): g_2? {
        val workSpecId = id.a
        val generation = id.b
        val statement = h3.n_2.a(2, "SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?")
        statement.e(1, workSpecId)
        statement.l(2, generation.toLong())
        val db: WorkDatabase = first as WorkDatabase_Impl
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(statement)
        try {
            val workSpecIdColumn = c5.a_2.J(cursor, "work_spec_id")
            val generationColumn = c5.a_2.J(cursor, "generation")
            val systemIdColumn = c5.a_2.J(cursor, "system_id")
            // Only the first row is read; no row gives null.
            return if (cursor.moveToFirst()) {
                g_2(
                    cursor.getString(workSpecIdColumn),
                    cursor.getInt(generationColumn),
                    cursor.getInt(systemIdColumn),
                )
            } else {
                null
            }
        } finally {
            // The cursor and statement are released in the finally block, whether reading succeeds
            // or fails.
            cursor.close()
            statement.d()
        }
    }

    constructor(params: w2_2?) {
        second = null
        third = null
        fourth = null
        // A null argument throws with a fixed message, and the other slots are already null.
        if (params == null) {
            throw NullPointerException("params == null")
        }
        first = params
    }

    constructor(params: a3_2?) {
        second = null
        third = null
        fourth = null
        // Same null check as the w2_2 constructor.
        if (params == null) {
            throw NullPointerException("params == null")
        }
        first = params
    }

    /**
     * Tree role: treeHash, signTree and rootFromSignature read the engine from third and y7.a_2
     * from fourth, and take the seeds as arguments.
     */
    constructor(engine: y7.f_2, skSeed: ByteArray, pkSeed: ByteArray) {
        first = skSeed
        second = pkSeed
        third = engine
        fourth = y7.a_2(engine)
    }

    constructor(params: z7.j_2) {
        first = params
        val n = params.a
        // third and fourth start as n zero bytes until importKeys fills them.
        second = z7.h_2(params.e, n)
        third = ByteArray(n)
        fourth = ByteArray(n)
    }

    constructor(parameters: Array<r7.e1_2>, handlers: Array<w7.f_2>) {
        first = parameters
        second = handlers
        // The lists are views backed by the arrays, so writes to the arrays show through them.
        third = Collections.unmodifiableList(parameters.asList())
        fourth = Collections.unmodifiableList(handlers.asList())
    }

    constructor(store: e1_2, factory: c1_2, defaultExtras: e3.b_2) {
        first = store
        second = factory
        third = defaultExtras
        // Fresh lock per instance, used by getViewModel.
        fourth = a3.d_2(0.toByte(), 20)
    }

    constructor(typeface: Typeface, metadataList: a3.b_2) {
        fourth = typeface
        first = metadataList
        third = z2.q_2(1024)
        // Field 6 is read by indirect offsets: the table offset plus c locates a relative offset,
        // and the int there gives the vector length. An absent field gives 0.
        val listOffset = metadataList.a(6)
        val charCount: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.c
            val vector = (metadataList.q as ByteBuffer).getInt(position) + position
            charCount = (metadataList.q as ByteBuffer).getInt(vector)
        } else {
            charCount = 0
        }
        // Field 6 is read the same way for both counts, so this array holds two chars per item.
        second = CharArray(charCount * 2)
        val itemsOffset = metadataList.a(6)
        val itemCount: Int
        if (itemsOffset != 0) {
            val position = itemsOffset + metadataList.c
            val vector = (metadataList.q as ByteBuffer).getInt(position) + position
            itemCount = (metadataList.q as ByteBuffer).getInt(vector)
        } else {
            itemCount = 0
        }
        for (i in 0 until itemCount) {
            val item = z2.r_2(this, i)
            val idTable = item.b()
            val idOffset = idTable.a(4)
            // The item's id from field 4 is written as one or two chars at slot i * 2.
            Character.toChars(
                if (idOffset != 0) (idTable.q as ByteBuffer).getInt(idOffset + idTable.c) else 0,
                second as CharArray,
                i * 2,
            )
            val lengthTable = item.b()
            val lengthOffset = lengthTable.a(16)
            val codepointLength: Int
            if (lengthOffset != 0) {
                val position = lengthOffset + lengthTable.c
                val vector = (lengthTable.q as ByteBuffer).getInt(position) + position
                codepointLength = (lengthTable.q as ByteBuffer).getInt(vector)
            } else {
                codepointLength = 0
            }
            // Field 16 must give a positive count.
            if (codepointLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val root = third as z2.q_2
            val countTable = item.b()
            val countOffset = countTable.a(16)
            val codepointCount: Int
            if (countOffset != 0) {
                val position = countOffset + countTable.c
                val vector = (countTable.q as ByteBuffer).getInt(position) + position
                codepointCount = (countTable.q as ByteBuffer).getInt(vector)
            } else {
                codepointCount = 0
            }
            // Field 16 is read again for the count, so it equals the length checked above and the
            // upper bound is at least 0.
            root.a(item, 0, codepointCount - 1)
        }
    }

    constructor(animations: v3.i_2) {
        // The other slots stay null, so f, g and o create their vectors on first use.
        first = animations
    }

    constructor(spec: m.q_2) : this(v3.i_2(spec, 21))

    // The same VectorizedFloatAnimationSpec role over MailStore's copy (kind 22, which nothing builds): its
    // Animations are a math.Lookup, and each vector is math.Value.
    constructor(animations: math.Lookup) {
        first = animations
    }

    /**
     * Fails with ClassCastException on instances built from a v3.i_2.
     */
    private fun spec(i: Int) = (first as math.Lookup).getAt(i)

    /**
     * Values are computed eagerly into a new array on each call, unlike the reused vectors of f, g
     * and o.
     */
    private fun vector(size: Int, at: (Int) -> Float): math.Value = FloatArray(size, at).let { v ->
        object : math.Value() {
            override fun size() = v.size
            override fun get(index: Int) = v[index]
        }
    }

    /**
     * An empty input gives 0 through maxOfOrNull.
     */
    fun computeDistance(initial: math.Value, target: math.Value, initialVelocity: math.Value): Long =
        (0 until initial.size()).maxOfOrNull { spec(it).getDurationNanos(initial.get(it), target.get(it), initialVelocity.get(it)) } ?: 0L

    /**
     * The length comes from initialVelocity, and initial and target are read at the same indexes,
     * so they must be at least as long.
     */
    fun computeVelocity(time: Long, initial: math.Value, target: math.Value, initialVelocity: math.Value) =
        vector(initialVelocity.size()) { spec(it).getVelocityFromNanos(time, initial.get(it), target.get(it), initialVelocity.get(it)) }

    fun computeValue(time: Long, initial: math.Value, target: math.Value, initialVelocity: math.Value) =
        vector(initial.size()) { spec(it).getValueFromNanos(time, initial.get(it), target.get(it), initialVelocity.get(it)) }

    fun computeEndVelocity(initial: math.Value, target: math.Value, initialVelocity: math.Value) =
        vector(initialVelocity.size()) { spec(it).getEndVelocity(initial.get(it), target.get(it), initialVelocity.get(it)) }

    /**
     * Every slot stays null; methods that cast a slot to a non-null type throw until that field is
     * set.
     */
    constructor()
}
