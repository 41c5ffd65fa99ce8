package androidx.lifecycle

import android.content.Context
import android.net.Uri
import android.view.View
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.MailApp
import jp.ellatro.mail.lite.R
import jp.ellatro.mail.lite.ReceiveMonitorService
import app.mail3.Account
import app.mail3.AccountStore
import app.mail3.ApiHandler
import mail.CloudSession
import mail.CombineLambda
import app.mail3.Draft
import mail.Errors
import app.mail3.ReceiveEventSink as FlowCollectors
import app.mail3.BooleanSuspendLambda as FlowPredicate
import app.mail3.MailUtils
import app.mail3.MailViewModel
import app.mail3.MonitorState
import app.mail3.ProtocolType
import app.mail3.ReceiveMonitor
import app.mail3.ScreenKind
import mail.StartupStep
import mail.StoreUpdate
import app.mail3.SyncStepCoroutine
import mail.ViewModelLaunch
import org.json.JSONArray
import org.json.JSONObject
import storage.SettingsStore

/**
 * Several suspend lambdas sharing one class: [kind] selects the body and [label] is the resume point.
 */
class SuspendContinuation : r4.i_2, z4.e_2<Any?, Any?, Any?> {
    /**
     * 0 means not started. Each body accepts only the labels it sets itself and throws
     * IllegalStateException for any other value.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val kind: Int

    /**
     * Mutable because some bodies overwrite it with state that must survive a suspension.
     */
    @JvmField
    var firstArg: Any?

    @JvmField
    val secondArg: Any?

    constructor(firstArg: Any?, secondArg: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Leaves firstArg null and puts the captured value in secondArg. j fills firstArg later for
     * the kinds that need the invocation argument.
     */
    constructor(captured: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.firstArg = null
        this.secondArg = captured
    }

    /**
     * Kind 10. Loads the account store, then collects accounts combined with the service's request
     * state until the collection is cancelled or fails. Label 0 is the start, 1 is after load, and
     * 2 is after collection.
     */
    private fun monitorReceive(result: Any?): Any? {
        val service = secondArg as ReceiveMonitorService
        val state = label
        val done = l4.o_2.a
        val suspended = q4.a_2.COROUTINE_SUSPENDED
        if (state != 0 && state != 1 && state != 2) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        lateinit var store: AccountStore
        if (state == 0) {
            x3.t_2.R(result)
            store = (service.application as MailApp).accountStore()
        } else if (state == 1) {
            store = firstArg as AccountStore
        }
        try {
            if (state == 2) {
                x3.t_2.R(result)
                return done
            }
            if (state == 0) {
                // The store is spilled to firstArg before suspending, so a resume at label 1 can
                // restore it.
                firstArg = store
                label = 1
                if (store.load(this) === suspended) {
                    return suspended
                }
            } else {
                x3.t_2.R(result)
            }
            val accounts = store.accounts
            val requests = service.statusFlow
            val combine = CombineLambda(3, null)
            val combined = m5.y_2(accounts, requests, combine)
            val comparer = m.n0_2(4)
            val distinct = m5.l_2(comparer, combined, null)
            val mapped = b4.n_2(2, distinct)
            val action = l0_2(service, store, null, 10)
            // Cleared before the long-running collection so this continuation no longer holds the
            // store.
            firstArg = null
            label = 2
            val latest = m5.s_2(action, null)
            var collected: Any? = m5.f0_2.d(n5.k_2(latest, mapped, p4.i_2.c, -2, l5.a_2.SUSPEND), 0).a(n5.t_2.c, this)
            if (collected !== suspended) {
                collected = done
            }
            // Any result other than COROUTINE_SUSPENDED counts as completion, so the collector's
            // own return value is never passed on.
            if ((if (collected !== suspended) done else collected) !== suspended) {
                return done
            }
            return suspended
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val monitor = ReceiveMonitor.state
            // Rereads the current state on every pass and retries until i accepts the copy. A
            // concurrent change is therefore never replaced with stale fields.
            while (true) {
                val value = monitor.getValue()
                if (monitor.i(value, MonitorState.copy(value as MonitorState, false, false, Errors.describe(e), null, 11))) {
                    break
                }
            }
            // Any other failure ends the service, but only after the error has been recorded in
            // the monitor state.
            service.stopSelf()
            return done
        }
    }

    private fun collectInto(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val collector = firstArg as m5.i_2
                val flow = secondArg as n5.f_2
                label = 1
                val collected = flow.h(collector, this)
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                if (collected === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return l4.o_2.a
    }

    private fun emitValue(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val value = firstArg
                val collector = secondArg as m5.i_2
                label = 1
                val emitted = collector.h(value, this)
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return l4.o_2.a
    }

    private fun emitFirstInteraction(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val source = firstArg as q.f_2
                val interaction = secondArg as q.c_2
                label = 1
                val emitted = source.a(interaction, this)
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return l4.o_2.a
    }

    private fun emitSecondInteraction(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val source = firstArg as q.f_2
                val interaction = secondArg as q.d_2
                label = 1
                val emitted = source.a(interaction, this)
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return l4.o_2.a
    }

    private fun collectSharedFlow(result: Any?): Any? {
        when (label) {
            0 -> {}
            1 -> {
                x3.t_2.R(result)
                return l4.o_2.a
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        x3.t_2.R(result)
        val scope = firstArg as kotlinx.coroutines.CoroutineScope
        val owner = secondArg as y.a_2
        val flow = owner.b2.a
        val collector = b4.o_2(3, owner, scope)
        label = 1
        // The return value of k is ignored and this always reports suspension. The body finishes
        // only when it is resumed at label 1.
        m5.e0_2.k(flow, collector, this)
        return q4.a_2.COROUTINE_SUSPENDED
    }

    private fun animateToZero(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                // The animatable comes from the q field of firstArg and is always driven to 0.0f
                // with the spec in secondArg.
                val animatable = (firstArg as f1.o_2).q as m.b_2
                val target = 0.0f
                val spec = secondArg as m.f_2
                label = 1
                val animated = m.b_2.b(animatable, target, spec, this)
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                if (animated === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return l4.o_2.a
    }

    /**
     * Each invocation gets a fresh instance from j, so label and both argument slots start clean.
     * The first step then runs with a unit result.
     */
    override fun d(p1: Any?, p2: Any?): Any? {
        val created = j(p1, p2 as kotlin.coroutines.Continuation<Any?>) as SuspendContinuation
        // Kind 15's body never returns normally: it either suspends or throws at its end. So its
        // first-step result is dropped, and callers always get COROUTINE_SUSPENDED.
        if (kind == 15) {
            created.m(l4.o_2.a)
            return q4.a_2.COROUTINE_SUSPENDED
        }
        return created.m(l4.o_2.a)
    }

    /**
     * Builds a new instance that carries this one's captured values. Kinds 0, 3, 16, 17, 18, 19
     * and 22 put the invocation argument p1 into firstArg. Kinds 8 and 10 leave firstArg null
     * because their bodies use it as a spill slot. The other kinds copy both slots unchanged, and
     * any kind not listed becomes 24.
     */
    override fun j(p1: Any?, completion: kotlin.coroutines.Continuation<Any?>?): kotlin.coroutines.Continuation<Any?> {
        when (kind) {
            0 -> {
                val created = SuspendContinuation(secondArg, completion, 0)
                created.firstArg = p1
                return created
            }
            1 -> return SuspendContinuation(firstArg, secondArg, completion, 1)
            2 -> return SuspendContinuation(firstArg, secondArg, completion, 2)
            3 -> {
                val created = SuspendContinuation(secondArg, completion, 3)
                created.firstArg = p1
                return created
            }
            4 -> return SuspendContinuation(firstArg, secondArg, completion, 4)
            5 -> return SuspendContinuation(firstArg, secondArg, completion, 5)
            6 -> return SuspendContinuation(firstArg, secondArg, completion, 6)
            7 -> return SuspendContinuation(firstArg, secondArg, completion, 7)
            8 -> return SuspendContinuation(secondArg, completion, 8)
            9 -> return SuspendContinuation(firstArg, secondArg, completion, 9)
            10 -> return SuspendContinuation(secondArg, completion, 10)
            11 -> return SuspendContinuation(firstArg, secondArg, completion, 11)
            12 -> return SuspendContinuation(firstArg, secondArg, completion, 12)
            13 -> return SuspendContinuation(firstArg, secondArg, completion, 13)
            14 -> return SuspendContinuation(firstArg, secondArg, completion, 14)
            15 -> return SuspendContinuation(firstArg, secondArg, completion, 15)
            16 -> {
                val created = SuspendContinuation(secondArg, completion, 16)
                created.firstArg = p1
                return created
            }
            17 -> {
                val created = SuspendContinuation(secondArg, completion, 17)
                created.firstArg = p1
                return created
            }
            18 -> {
                val created = SuspendContinuation(secondArg, completion, 18)
                created.firstArg = p1
                return created
            }
            19 -> {
                val created = SuspendContinuation(secondArg, completion, 19)
                created.firstArg = p1
                return created
            }
            20 -> return SuspendContinuation(firstArg, secondArg, completion, 20)
            21 -> return SuspendContinuation(firstArg, secondArg, completion, 21)
            22 -> {
                val created = SuspendContinuation(secondArg, completion, 22)
                created.firstArg = p1
                return created
            }
            23 -> return SuspendContinuation(firstArg, secondArg, completion, 23)
            else -> return SuspendContinuation(firstArg, secondArg, completion, 24)
        }
    }

    override fun m(result: Any?): Any? {
        when (kind) {
            0 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val scope = firstArg as kotlinx.coroutines.CoroutineScope
                        val block = secondArg as z4.e_2<Any?, Any?, Any?>
                        label = 1
                        if (block.d(scope, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            1 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        label = 1
                        // The 1000 ms given here is the wait that the log message below reports.
                        // If this coroutine is cancelled first, nothing is logged or sent.
                        if (j5.a0_2.i(1000L, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                w3.v_2.d()
                    .a(
                        b4.p_2.a,
                        "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                    )
                val channel = secondArg as kotlinx.coroutines.channels.ProducerScope<Any?>
                val notMet = b4.b_2(7)
                // Sent only once the wait has finished. The value is the one the log message calls
                // ConstraintsNotMet.
                channel.trySend(notMet)
                return l4.o_2.a
            }
            2 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val flow = firstArg as m5.h_2
                        val collector = c0.v2_2(secondArg as c0.t1_2, 1)
                        label = 1
                        if (flow.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            3 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val channel = firstArg as l5.v_2
                        val controller = secondArg as c4.c_2
                        val listener = c4.b_2(controller, channel)
                        val tracker = controller.a
                        // Registration and the first-listener check happen under tracker.c. Two
                        // listeners added at the same time therefore cannot both see a size of 1.
                        synchronized(tracker.c) {
                            if (tracker.d.add(listener)) {
                                // Only the first listener reads the initial state into tracker.e
                                // and calls tracker.c(). Later listeners reuse the stored e.
                                if (tracker.d.size == 1) {
                                    tracker.e = tracker.a()
                                    w3.v_2.d()
                                        .a(
                                            d4.g_2.a,
                                            tracker.javaClass.simpleName + ": initial state = " + tracker.e
                                        )
                                    tracker.c()
                                }
                                // Each newly added listener receives the current e immediately. A
                                // listener already in d, where add returns false, receives
                                // nothing.
                                listener.a(tracker.e)
                            }
                        }
                        // Built from the same controller and listener that were registered above.
                        val onClose = c4.a_2(0, secondArg as c4.c_2, listener)
                        label = 1
                        if (qb.h_2.e(channel, onClose, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            // Finds the remote account whose email matches, deletes it, applies the response, then
            // reconciles the local store for this account id. Label 1 is after applySync and label
            // 2 is after reconcile.
            4 -> {
                val sync = firstArg as SyncStepCoroutine
                val account = secondArg as Account
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val cmd = JSONObject().put("folderEncoding", "unicode")
                        val accounts = SyncStepCoroutine.postApi(sync, "sync.get", cmd, null, 12).getJSONArray("accounts")
                        val range = sb.b_2.l0(0, accounts.length())
                        val remoteAccounts = ArrayList<Any?>(m4.n_2.Y0(range))
                        val iterator = range.iterator()
                        while (true) {
                            val indexes = iterator as kotlin.collections.IntIterator
                            if (!indexes.hasNext()) {
                                break
                            }
                            remoteAccounts.add(accounts.getJSONObject(indexes.nextInt()))
                        }
                        val size = remoteAccounts.size
                        var index = 0
                        var match: JSONObject? = null
                        // Only the first matching entry is deleted. With no match, both remote
                        // calls are skipped and execution goes straight to reconcile.
                        while (index < size) {
                            val candidate = remoteAccounts[index] as JSONObject
                            index++
                            if (i5.p_2.j0(candidate.getString("email"), account.email)) {
                                match = candidate
                                break
                            }
                        }
                        if (match != null) {
                            val delete = JSONObject().put("account", match.getString("id"))
                                .put("email", account.email).put("confirmed", true)
                            val response = SyncStepCoroutine.postApi(sync, "mobile.accounts.delete", delete, null, 12)
                            // The new revision is saved before applySync, so it stays stored even
                            // if applySync fails.
                            val state = sync.loadState().put("revision", response.getInt("revision"))
                            sync.saveState(state)
                            label = 1
                            if (sync.applySync(response, m4.v_2.c, this) === suspended) {
                                return suspended
                            }
                        }
                    }
                    1 -> x3.t_2.R(result)
                    2 -> {
                        x3.t_2.R(result)
                        return l4.o_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val store = sync.store
                val ids = f4.f_2.d0(account.id)
                // The token is read from the session at this point, after any delete has been
                // applied.
                val token = (sync.session.getValue() as CloudSession).token
                label = 2
                if (store.reconcile(ids, token, this) === suspended) {
                    return suspended
                }
                return l4.o_2.a
            }
            // Pushes local accounts and display settings, then reloads accounts from the server
            // into the store. Label 1 is after the first applySync and label 2 is after the store
            // update.
            5 -> {
                val done = l4.o_2.a
                val restoreIds = secondArg as Set<*>
                val sync = firstArg as SyncStepCoroutine
                val store = sync.store
                val settings = sync.settings
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val uid = sync.loadState().optString("uid")
                        // "cloud-pending-share" holds the uid for the whole run. It is reset to
                        // "0" only after the store update, so any failure in between leaves it
                        // set.
                        settings.put("cloud-pending-share", uid)
                        val cmd = JSONObject().put("folderEncoding", "unicode")
                        val current = SyncStepCoroutine.postApi(sync, "sync.get", cmd, null, 12)
                        label = 1
                        if (sync.applySync(current, restoreIds, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    2 -> {
                        x3.t_2.R(result)
                        settings.put("cloud-pending-share", "0")
                        return done
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val accounts = store.accounts.getValue() as Iterable<*>
                val accountJson = ArrayList<Any?>(m4.n_2.Y0(accounts))
                for (item in accounts) {
                    val json = SettingsStore.toJson(item as Account)
                    // soundUri is removed from every account before the push.
                    json.remove("soundUri")
                    accountJson.add(json)
                }
                val array = JSONArray(accountJson)
                val prefs = store.prefs
                // Unset values default to pageSize 50, textSize "medium" and density "large".
                // Density is read from the "accountDensity" key.
                val display = JSONObject().put("pageSize", MailUtils.pageSizeLabel(prefs.getInt("pageSize", 50)))
                // textSize and density are pushed only when they are not marked device-only.
                if (!prefs.getBoolean("textSizeDeviceOnly", false)) {
                    display.put("textSize", prefs.getString("textSize", "medium"))
                }
                if (!prefs.getBoolean("densityDeviceOnly", false)) {
                    display.put("density", prefs.getString("accountDensity", "large"))
                }
                val push = JSONObject().put("revision", (sync.session.getValue() as CloudSession).revision)
                    .put("folderEncoding", "unicode").put("accountLifecycle", true)
                    .put("restoreIds", JSONArray(m4.m_2.C1(restoreIds))).put("display", display)
                    .put("accounts", array)
                val pushed = SyncStepCoroutine.postApi(sync, "sync.push", push, null, 12)
                // The pushed revision and lastSync are saved before the second sync.get, so they
                // stay stored even if the reload fails.
                val state = sync.loadState().put("revision", pushed.getInt("revision"))
                    .put("lastSync", System.currentTimeMillis())
                sync.saveState(state)
                val cmd = JSONObject().put("folderEncoding", "unicode")
                // Accounts are read back after the push, so the store receives the server's copy
                // rather than the local list.
                val remote = SyncStepCoroutine.postApi(sync, "sync.get", cmd, null, 12).getJSONArray("accounts")
                val range = sb.b_2.l0(0, remote.length())
                val restored = ArrayList<Any?>(m4.n_2.Y0(range))
                val iterator = range.iterator()
                while (true) {
                    val indexes = iterator as kotlin.collections.IntIterator
                    if (!indexes.hasNext()) {
                        break
                    }
                    val json = remote.getJSONObject(indexes.nextInt())
                    restored.add(SettingsStore.fromJson(json))
                }
                label = 2
                val updated = j5.a0_2.C(q5.d_2.p, StoreUpdate(store, restored, null, 0), this)
                if ((if (updated !== suspended) done else updated) === suspended) {
                    return suspended
                }
                settings.put("cloud-pending-share", "0")
                return done
            }
            6 -> {
                val account = firstArg as Account
                val store = secondArg as AccountStore
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        // Non-IMAP accounts only run refresh, at label 3. IMAP accounts are
                        // verified first at label 1 and then synced at label 2. If verifyImap
                        // throws, syncAccount is skipped.
                        if (account.protocol != ProtocolType.IMAP) {
                            label = 3
                            if (AccountStore.refresh(store, account, null, false, true, null, this, 54) === suspended) {
                                return suspended
                            }
                            return l4.o_2.a
                        }
                        label = 1
                        if (store.verifyImap(account, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    2, 3 -> {
                        x3.t_2.R(result)
                        return l4.o_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                label = 2
                if (store.syncAccount(account, this) === suspended) {
                    return suspended
                }
                return l4.o_2.a
            }
            7 -> {
                val viewModel = firstArg as MailViewModel
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    x3.t_2.R(result)
                    // Progress is switched on only on first entry. It is switched off on every
                    // exit: normal end, a handled error, or any Throwable including cancellation.
                    viewModel.setProgress(true)
                } else if (state != 1 && state != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    try {
                        val linked: Any?
                        if (state == 2) {
                            x3.t_2.R(result)
                            linked = result
                        } else {
                            if (state == 1) {
                                x3.t_2.R(result)
                            } else {
                                val ready = viewModel.store.ready
                                val predicate = FlowPredicate(2, null, 1)
                                label = 1
                                // Linking does not start until store.ready satisfies the
                                // predicate.
                                if (m5.f0_2.h(ready, predicate, this) === suspended) {
                                    return suspended
                                }
                            }
                            val cloud = viewModel.cloud
                            val uri = secondArg as Uri
                            label = 2
                            linked = cloud.link(uri, this)
                            if (linked === suspended) {
                                return suspended
                            }
                        }
                        // true leaves the link pending through linkPending. false marks the
                        // welcome as complete and opens the inbox with account settings shown.
                        if (linked as Boolean) {
                            viewModel.linkPending.setValue(true)
                        } else {
                            viewModel.prefs.edit().putBoolean("welcomeComplete", true).apply()
                            viewModel.welcomeVisible.setValue(false)
                            viewModel.navigate(ScreenKind.INBOX)
                            viewModel.accountSettingsOpen.setValue(true)
                            viewModel.showMessage("\u5171\u901a\u30a2\u30ab\u30a6\u30f3\u30c8\u306b\u9023\u643a\u3057\u307e\u3057\u305f\u3002\u30a2\u30ab\u30a6\u30f3\u30c8\u8a2d\u5b9a\u3067\u53d6\u308a\u8fbc\u307f\u30fb\u5171\u6709\u3092\u9078\u3093\u3067\u304f\u3060\u3055\u3044")
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        val message = e.message
                        // Falls back to a fixed message when the exception has none.
                        viewModel.showError(
                            message ?: "\u9023\u643a\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"
                        )
                    }
                } catch (e: Throwable) {
                    viewModel.setProgress(false)
                    throw e
                }
                viewModel.setProgress(false)
                return l4.o_2.a
            }
            // Runs startup in a fixed order: load the store, then LOCAL_FOLDERS, DRAFT and
            // RESTORE_VIEW. The state < n guards skip finished steps on resume. For example,
            // resuming at label 3 only assigns the draft and runs RESTORE_VIEW.
            8 -> {
                val viewModel = secondArg as MailViewModel
                val store = viewModel.store
                val loading = viewModel.startupLoading
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    x3.t_2.R(result)
                } else if (state != 1 && state != 2 && state != 3 && state != 4) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    try {
                        if (state < 2) {
                            if (state == 1) {
                                x3.t_2.R(result)
                            } else {
                                label = 1
                                if (store.load(this) === suspended) {
                                    return suspended
                                }
                            }
                        }
                        if (state < 3) {
                            val folderTarget: MailViewModel
                            val folders: Any?
                            if (state == 2) {
                                folderTarget = firstArg as MailViewModel
                                x3.t_2.R(result)
                                folders = result
                            } else {
                                val step = StartupStep(viewModel, null, 0)
                                // The view model is spilled to firstArg so the assignment after
                                // resume targets the same object.
                                firstArg = viewModel
                                label = 2
                                folders = MailUtils.runStep("LOCAL_FOLDERS", step, this)
                                if (folders === suspended) {
                                    return suspended
                                }
                                folderTarget = viewModel
                            }
                            folderTarget.localFolders.setValue(folders as List<*>)
                        }
                        if (state < 4) {
                            val draftTarget: MailViewModel
                            val draft: Any?
                            if (state == 3) {
                                draftTarget = firstArg as MailViewModel
                                x3.t_2.R(result)
                                draft = result
                            } else {
                                val step = StartupStep(viewModel, null, 1)
                                firstArg = viewModel
                                label = 3
                                draft = MailUtils.runStep("DRAFT", step, this)
                                if (draft === suspended) {
                                    return suspended
                                }
                                draftTarget = viewModel
                            }
                            draftTarget.draftFolder.setValue(draft as Draft)
                        }
                        if (state == 4) {
                            x3.t_2.R(result)
                        } else {
                            val step = StartupStep(viewModel, null, 2)
                            // Cleared because nothing is read back from firstArg after the last
                            // step.
                            firstArg = null
                            label = 4
                            if (MailUtils.runStep("RESTORE_VIEW", step, this) === suspended) {
                                return suspended
                            }
                        }
                        // Taken only after all steps have succeeded, and shown only when it is not
                        // null.
                        val message = store.takeStartupMessage()
                        if (message != null) {
                            viewModel.showMessage(message)
                        }
                        val scope = s0_2.g(viewModel)
                        j5.a0_2.u(scope, q5.d_2.p, null, ViewModelLaunch(viewModel, null, 5), 2)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        val text = "\u8d77\u52d5\u51e6\u7406\u306e\u4e00\u90e8\u3092\u5b8c\u4e86\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u4fdd\u5b58\u30c7\u30fc\u30bf\u306f\u524a\u9664\u3057\u3066\u3044\u307e\u305b\u3093\u3002\n" +
                            MailUtils.errorDetails(e)
                        viewModel.startupError.setValue(text)
                    }
                } catch (e: Throwable) {
                    // loading ends false on every path, including cancellation.
                    loading.setValue(false)
                    throw e
                }
                loading.setValue(false)
                return l4.o_2.a
            }
            9 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val requests = (firstArg as MailViewModel).folderRequests
                        val folder = secondArg as String
                        label = 1
                        if (requests.e(folder, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            10 -> return monitorReceive(result)
            11 -> {
                var outcome: Any? = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val bridge = (firstArg as ApiHandler).bridge
                        val request = secondArg as JSONObject
                        label = 1
                        // Unlike most kinds, this returns the bridge reply itself rather than
                        // unit.
                        val reply = bridge.call("native.exit", request, this)
                        if (reply !== outcome) {
                            outcome = reply
                        }
                    }
                    1 -> {
                        x3.t_2.R(result)
                        outcome = result
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }
            12 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val events = (firstArg as MailViewModel).events
                        val collector = FlowCollectors(secondArg as Context, 1)
                        label = 1
                        if (events.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            13 -> {
                var done: Any? = l4.o_2.a
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val lifecycle = firstArg as x_2
                        val block = f1.z_2(secondArg as Context, null, 3)
                        label = 1
                        var outcome: Any? = done
                        // When the lifecycle is already DESTROYED, the block never runs and this
                        // step completes at once.
                        if (lifecycle.d != o_2.DESTROYED) {
                            outcome = j5.a0_2.h(l0_2(lifecycle, block, null, 0), this)
                            if (outcome !== suspended) {
                                outcome = done
                            }
                        }
                        if (outcome === suspended) {
                            done = suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return done
            }
            14 -> {
                val done = l4.o_2.a
                val recomposer = firstArg as c0.f2_2
                val view = secondArg as View
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    x3.t_2.R(result)
                } else if (state != 1) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    if (state == 1) {
                        x3.t_2.R(result)
                    } else {
                        label = 1
                        val waited = m5.f0_2.h(recomposer.t, c0.c2_2(2, null, 0), this)
                        if ((if (waited !== suspended) done else waited) === suspended) {
                            return suspended
                        }
                    }
                } catch (e: Throwable) {
                    // The tag is cleared only while the view still reports this recomposer, so a
                    // recomposer set later is left in place. The same check runs on success below.
                    if (m1.c2_2.b(view) === recomposer) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                    throw e
                }
                if (m1.c2_2.b(view) === recomposer) {
                    view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                }
                return done
            }
            15 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val flow: m5.h_2 = firstArg as m5.m0_2
                        val collector = FlowCollectors(secondArg as m1.l1_2, 2)
                        label = 1
                        if (flow.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Never completes normally: once the collection ends, this throws j5.r_2().
                throw j5.r_2()
            }
            16 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val channel = firstArg as l5.v_2
                        val flow = secondArg as m5.y_2
                        val collector = FlowCollectors(channel, 3)
                        label = 1
                        if (flow.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            17 -> {
                val suspended = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val channel = firstArg as l5.v_2
                        val flow = secondArg as n5.e_2
                        label = 1
                        if (flow.d(channel, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return l4.o_2.a
            }
            18 -> return collectInto(result)
            19 -> return emitValue(result)
            20 -> return emitFirstInteraction(result)
            21 -> return emitSecondInteraction(result)
            22 -> return collectSharedFlow(result)
            23 -> return animateToZero(result)
            else -> {
                // The result of k is not checked. The first step always reports
                // COROUTINE_SUSPENDED, and completion comes only through a later resume at label
                // 1.
                var outcome: Any? = q4.a_2.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val flow = (firstArg as q.f_2).a
                        val collector = FlowCollectors(secondArg as m0.q_2, 4)
                        label = 1
                        m5.e0_2.k(flow, collector, this)
                    }
                    1 -> {
                        x3.t_2.R(result)
                        outcome = l4.o_2.a
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }
        }
    }
}
