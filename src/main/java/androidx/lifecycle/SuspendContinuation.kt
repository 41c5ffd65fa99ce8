/*
 * Runs many small coroutine bodies for a mail app and for its work-scheduling, constraint,
 * snapshot and UI code, all through two classes that choose a body by kind. SuspendContinuation is
 * a continuation-passing state machine. Its invoke asks j for a fresh copy carrying the captured
 * values and the lambda argument. Its m then picks the body by kind and resumes it at the step
 * stored in label, returning COROUTINE_SUSPENDED whenever a call it makes suspends. l0_2 keeps
 * only read-only captured values and starts a plain suspend function chosen by kind, and the two
 * classes feed each other: monitorReceive, refreshFolder and kind 13 build l0_2 instances, while
 * trackNetwork and collectIntoState run SuspendContinuation kinds 1 and 2. The private extensions
 * at the end give the names the bodies use to members of CloudSync, MailViewModel, MailUtils and
 * AccountStore, and wrap member suspend functions into the continuation-passing form the bodies
 * call.
 */
@file:Suppress("UNCHECKED_CAST")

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
import app.mail3.CloudSync
import mail.CombineLambda
import app.mail3.Draft
import mail.Errors
import app.mail3.ReceiveEventSink as FlowCollectors
import app.mail3.BooleanSuspendLambda as FlowPredicate
import app.mail3.MailUtils
import app.mail3.startupFailureTag
import app.mail3.startupStep
import app.mail3.id
import app.mail3.notificationsEnabled
import app.mail3.MailViewModel
import app.mail3.MonitorState
import app.mail3.ProtocolType
import app.mail3.ReceiveMonitor
import app.mail3.ScreenKind
import mail.StartupStep
import mail.StoreUpdate
import mail.ViewModelLaunch
import org.json.JSONArray
import org.json.JSONObject
import storage.SettingsStore
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import clickable.ClickTiming
import clickable.ClickableNode
import constraints.CombinedConstraintsFlow
import constraints.ConstraintStateCallback
import constraints.ConstraintsCollector
import constraints.ConstraintsListener
import constraints.ConstraintsNotMet
import constraints.NetworkCallbackAdapter
import constraints.NetworkCallbackRegistration
import constraints.NetworkConstraintController
import constraints.NetworkConstraints
import constraints.SharedNetworkCallbacks
import constraints.UnregisterAction
import executor.MainThreadExecutor
import flows.ScopedFlow
import foreground.ForegroundUpdater
import futures.FutureCompleter
import interaction.Interaction
import interaction.InteractionSink
import interaction.PressEvent
import java.util.LinkedHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import mail.AccountTask
import mail.CacheWriter
import mail.ComposeViewModel
import mail.Folder
import mail.FolderLoadTask
import mail.FolderSelection
import mail.MailRepository
import mail.MonitorTask
import mail.Protocol
import mail.SaveCallback
import mail.SessionAccountTask
import mail.SessionTask
import mail.WebBridge
import model.TaskContainer
import app.mail.bridge.WorkSpec
import platform.SnapshotNotifier
import runner.LifecycleBlock
import snapshots.Snapshots
import state.FrameClock
import state.LoopRunner
import state.MutableValue
import state.ProducerStateScope
import state.ResultCallback
import state.ValueCollector
import tracking.ConstraintsTracker
import work.WorkConstraints
import work.WorkLogger
import work.Worker
import workimpl.WorkerExecution
import workimpl.WorkerWrapper

/**
 * Several suspend lambdas sharing one class: [kind] selects the body and [label] is the resume point.
 * The R8 build names it androidx.lifecycle.h0_2 (ReceiveMonitorService kind 10); the Kotlin one below is l0_2.
 */
class SuspendContinuation : r4.KotlinSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the current body: 0 on a fresh copy, and each body stores the next value
     * just before a call that may suspend, so the resume re-enters after that call. A value a body
     * does not expect makes it throw IllegalStateException; monitorReceive accepts 0 to 2, kind 8
     * accepts 0 to 4, and most other bodies only 0 and 1.
     */
    @JvmField
    var label: Int = 0

    /**
     * Chooses both how j copies this instance and which body m runs; j maps any value outside 0 to
     * 23 to 24, and m sends every kind it does not list, 24 included, to its final else body.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable, unlike secondArg: for kinds 0, 3, 16, 17, 18, 19 and 22 j puts the lambda's
     * argument here, and monitorReceive and kind 8 use it as scratch space to keep a value alive
     * across a suspension, clearing it to null once it is no longer needed.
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
     * Used when only one value is captured: it goes to secondArg, and firstArg starts null until j
     * fills it with the invocation argument or the body stores something there itself.
     */
    constructor(captured: Any?, completion: kotlin.coroutines.Continuation<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.firstArg = null
        this.secondArg = captured
    }

    /**
     * Body of kind 10. State 0 loads the AccountStore of the service's MailApp, state 1 resumes
     * after that load, and state 2 resumes after the long collection and just ends. The collection
     * joins store.accounts with service.statusFlow through CombineLambda, passes the result
     * through m5.l_2 with m.n0_2(4) and then b4.n_2, and hands it to l0_2 kind 10, which receives
     * the service as second and the store as third. Any failure other than cancellation is written
     * into ReceiveMonitor.state and stops the service.
     */
    private fun monitorReceive(result: Any?): Any? {
        val service = secondArg as ReceiveMonitorService
        val state = label
        val done = Unit
        val suspended = COROUTINE_SUSPENDED
        // Checked first so that a bad label fails before the store is read or firstArg is cast.
        if (state != 0 && state != 1 && state != 2) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Left unassigned in state 2, which returns at the top of the try before store is ever
        // read.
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
                // Locals do not survive a suspension, so the store is parked in firstArg; a resume
                // with label 1 reads it back at the top.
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
            // Cleared before label 2 because state 2 needs nothing from it; otherwise the field
            // would keep the store referenced for as long as the collection runs.
            firstArg = null
            label = 2
            val latest = m5.s_2(action, null)
            // Whatever value the collection produces is dropped: a non-suspended result becomes
            // Unit, so the lines below only tell Unit apart from COROUTINE_SUSPENDED. Example: an
            // immediate completion returns Unit at once, while a suspension returns
            // COROUTINE_SUSPENDED and the later resume arrives with label 2.
            var collected: Any? = m5.f0_2.d(n5.k_2(latest, mapped, p4.i_2.c, -2, l5.a_2.SUSPEND), 0).a(n5.t_2.c, this)
            if (collected !== suspended) {
                collected = done
            }
            if ((if (collected !== suspended) done else collected) !== suspended) {
                return done
            }
            return suspended
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic handler, so a cancelled collection
            // neither records an error nor stops the service. The import makes this
            // java.util.concurrent.CancellationException, the type coroutine cancellation uses on
            // the JVM.
            throw e
        } catch (e: Exception) {
            val monitor = ReceiveMonitor.state
            while (true) {
                val value = monitor.value
                // The loop reads monitor.value afresh on each round, builds a new copy carrying
                // the described error from that read, and repeats until i returns true for the
                // value just read and its copy.
                if (monitor.i(value, MonitorState.copy(value as MonitorState, false, false, Errors.describe(e), null, 11))) {
                    break
                }
            }
            // The service is stopped only after the error has been put into ReceiveMonitor.state,
            // and the body then ends with Unit instead of rethrowing.
            service.stopSelf()
            return done
        }
    }

    /**
     * Body of kind 18, with the two-state shape shared by the next five helpers: state 0 sets
     * label to 1 before the one call that may suspend, so an immediate return and a later resume
     * both end in Unit. Here firstArg, which j fills from the lambda argument, is the collector,
     * and the captured flow in secondArg has its h called with it.
     */
    private fun collectInto(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val collector = firstArg as m5.i_2
                val flow = secondArg as n5.f_2
                label = 1
                val collected = flow.h(collector, this)
                val suspended = COROUTINE_SUSPENDED
                if (collected === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Body of kind 19: the lambda argument that j placed in firstArg is the value, and the
     * captured collector's h is called with it.
     */
    private fun emitValue(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val value = firstArg
                val collector = secondArg as m5.i_2
                label = 1
                val emitted = collector.h(value, this)
                val suspended = COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Body of kind 20. Both values come from construction, since j copies firstArg and secondArg
     * unchanged and ignores the invocation argument; the only difference from kind 21 is the type
     * secondArg is cast to.
     */
    private fun emitFirstInteraction(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val source = firstArg as q.f_2
                val interaction = secondArg as q.c_2
                label = 1
                val emitted = source.a(interaction, this)
                val suspended = COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    private fun emitSecondInteraction(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val source = firstArg as q.f_2
                val interaction = secondArg as q.d_2
                label = 1
                val emitted = source.a(interaction, this)
                val suspended = COROUTINE_SUSPENDED
                if (emitted === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Body of kind 22. Unlike the other helpers it does not check what m5.e0_2.k returns: state 0
     * always reports COROUTINE_SUSPENDED, and the body ends only when a resume arrives with label
     * 1. State 0 leaves the when before its result is checked.
     */
    private fun collectSharedFlow(result: Any?): Any? {
        when (label) {
            0 -> {}
            1 -> {
                x3.t_2.R(result)
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        x3.t_2.R(result)
        val scope = firstArg as kotlinx.coroutines.CoroutineScope
        val owner = secondArg as y.a_2
        val flow = owner.b2.a
        val collector = b4.o_2(3, owner, scope)
        label = 1
        m5.e0_2.k(flow, collector, this)
        return COROUTINE_SUSPENDED
    }

    /**
     * Body of kind 23: takes the q field of the f1.o_2 in firstArg, casts it to m.b_2, and passes
     * it to m.b_2.b with the target 0.0f and the spec from secondArg.
     */
    private fun animateToZero(result: Any?): Any? {
        when (label) {
            0 -> {
                x3.t_2.R(result)
                val animatable = (firstArg as f1.o_2).q as m.b_2
                val target = 0.0f
                val spec = secondArg as m.f_2
                label = 1
                val animated = m.b_2.b(animatable, target, spec, this)
                val suspended = COROUTINE_SUSPENDED
                if (animated === suspended) {
                    return suspended
                }
            }
            1 -> x3.t_2.R(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    /**
     * Each call works on a fresh copy from j, so a run never advances this instance's label or
     * firstArg, and the instance can be invoked again. For kind 15 the caller always sees
     * COROUTINE_SUSPENDED; that body has no normal return, since it either suspends or throws
     * after its collection.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val created = j(p1, p2 as kotlin.coroutines.Continuation<Any?>) as SuspendContinuation
        if (kind == 15) {
            created.m(Unit)
            return COROUTINE_SUSPENDED
        }
        return created.m(Unit)
    }

    /**
     * Entry the coroutine machinery uses when it creates the lambda with one argument; it goes
     * through j, so the same copy rules apply.
     */
    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> =
        j(value, completion) as kotlin.coroutines.Continuation<Unit>

    /**
     * Builds the copy for one invocation. Kinds 0, 3, 16, 17, 18, 19 and 22 keep the captured
     * value in secondArg and put p1 in firstArg. Kinds 8 and 10 keep the captured value but drop
     * p1, leaving firstArg null as scratch, and every other kind copies both fields and ignores
     * p1. Example: kind 0 invoked with scope S gives a copy whose firstArg is S, which m kind 0
     * then casts to CoroutineScope.
     */
    fun j(p1: Any?, completionArg: kotlin.coroutines.Continuation<*>?): kotlin.coroutines.Continuation<Any?> {
        val completion = completionArg as kotlin.coroutines.Continuation<Any?>?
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

    // The raw value or failure, as a compiled lambda receives it (passing the Result itself would box it).
    override fun invokeSuspend(result: Result<Any?>): Any? = m(result.exceptionOrNull()?.let { x3.t_2.r(it) } ?: result.getOrNull())

    /**
     * Runs the body chosen by kind, with result as the value the last suspended call resumed with;
     * on a fresh start it is the Unit passed by invoke. A body returns Unit or its own value when
     * it finishes, or COROUTINE_SUSPENDED after setting label when a call it made suspends.
     */
    fun m(result: Any?): Any? {
        when (kind) {
            // Kind 0 calls the captured two-argument function with the scope from firstArg and
            // this copy as its continuation, so when the block completes it resumes here with
            // label 1.
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val scope = firstArg as kotlinx.coroutines.CoroutineScope
                        val block = secondArg as Function2<Any?, Any?, Any?>
                        label = 1
                        if (block.invoke(scope, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Kind 1 is launched by trackNetwork in its producer, and its job is handed to
            // ConstraintStateCallback. Once the call made with 1000L at label 0 returns, the body
            // logs that no network callback arrived and offers b4.b_2(7) to the producer.
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        label = 1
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
                // trySend never suspends; if the producer's channel is already closed the value is
                // not delivered, and the returned result is not looked at.
                channel.trySend(notMet)
                return Unit
            }
            // Kind 2 is run by collectIntoState through withContext: it passes a c0.v2_2, built
            // from the state scope in secondArg and the number 1, to the a of the flow in
            // firstArg.
            2 -> {
                val suspended = COROUTINE_SUSPENDED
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
                return Unit
            }
            // Kind 3 takes the channel from the invocation argument and the controller from
            // construction, adds a listener to the controller's tracker, and then passes the
            // channel and a c4.a_2 built from the controller and that listener to qb.h_2.e.
            3 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val channel = firstArg as l5.v_2
                        val controller = secondArg as c4.c_2
                        val listener = c4.b_2(controller, channel)
                        val tracker = controller.a
                        synchronized(tracker.c) {
                            // The size is compared to 1 only when this add makes it 1, that is for
                            // the first listener: tracker.e is then recomputed from tracker.a(),
                            // logged, and tracker.c() called. Every listener the add accepts then
                            // receives the current tracker.e at once, still under tracker.c. A
                            // listener already in the set is neither counted nor sent a value.
                            if (tracker.d.add(listener)) {
                                if (tracker.d.size == 1) {
                                    tracker.e = tracker.a()
                                    w3.v_2.d()
                                        .a(
                                            d4.g_2.a,
                                            tracker.javaClass.simpleName + ": initial state = " + tracker.e
                                        )
                                    tracker.c()
                                }
                                listener.a(tracker.e)
                            }
                        }
                        val onClose = c4.a_2(0, secondArg as c4.c_2, listener)
                        label = 1
                        if (qb.h_2.e(channel, onClose, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Kind 4 removes an account from the cloud. It reads the remote account list and picks
            // the first entry whose "email" equals the account's address, ignoring case. If one
            // exists it posts mobile.accounts.delete for that entry's id, saves the returned
            // revision and applies the response with no restore ids. With or without a match it
            // then reconciles the repository for f4.f_2.d0(account.id) using the current token;
            // label 1 marks the resume after applySync and label 2 after the reconcile.
            4 -> {
                val sync = firstArg as CloudSync
                val account = secondArg as Account
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val cmd = JSONObject().put("folderEncoding", "unicode")
                        val accounts = sync.postApi("sync.get", cmd).getJSONArray("accounts")
                        // Every index the range yields is read from the accounts array with
                        // getJSONObject, so the list mirrors the array in order.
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
                        // Stops at the first match, so later entries with the same address are
                        // ignored. An entry without an "email" key makes getString throw
                        // JSONException, which this body does not catch.
                        while (index < size) {
                            val candidate = remoteAccounts[index] as JSONObject
                            index++
                            if (candidate.getString("email").equals(account.email, ignoreCase = true)) {
                                match = candidate
                                break
                            }
                        }
                        // With no match the label stays 0 and the code goes straight on to the
                        // reconcile below.
                        if (match != null) {
                            val delete = JSONObject().put("account", match.getString("id"))
                                .put("email", account.email).put("confirmed", true)
                            val response = sync.postApi("mobile.accounts.delete", delete)
                            // The new revision is saved before applySync runs, so it is already
                            // stored if applying the response suspends or fails.
                            val state = sync.loadState().put("revision", response.getInt("revision"))
                            sync.saveState(state)
                            label = 1
                            if (sync.applySync(response, emptySet<Nothing>(), this) === suspended) {
                                return suspended
                            }
                        }
                    }
                    1 -> x3.t_2.R(result)
                    2 -> {
                        x3.t_2.R(result)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val store = sync.repository
                val ids = f4.f_2.d0(account.id)
                val token = sync.stateFlow.value.token
                label = 2
                if (store.reconcile(ids as Set<String>, token, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            // Kind 5 pushes this device's accounts and display settings to the cloud and then
            // reloads the accounts from it. It first writes the link uid under
            // "cloud-pending-share" and applies the current remote state with the captured restore
            // ids. It then pushes, records the new revision and the lastSync time, fetches the
            // accounts again and passes them with the store to StoreUpdate. The key is reset to
            // "0" only when the body reaches its end, including a resume at label 2, so an
            // exception anywhere leaves the uid stored.
            5 -> {
                val done = Unit
                val restoreIds = secondArg as Set<*>
                val sync = firstArg as CloudSync
                val store = sync.repository
                val settings = sync.store
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val uid = sync.loadState().optString("uid")
                        settings.put("cloud-pending-share", uid)
                        val cmd = JSONObject().put("folderEncoding", "unicode")
                        val current = sync.postApi("sync.get", cmd)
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
                val accounts = store.accounts.value as Iterable<*>
                val accountJson = ArrayList<Any?>(m4.n_2.Y0(accounts))
                for (item in accounts) {
                    val json = SettingsStore.toJson(item as Account)
                    // soundUri is removed from every account object, so that value is never part
                    // of the push.
                    json.remove("soundUri")
                    accountJson.add(json)
                }
                val array = JSONArray(accountJson)
                val prefs = store.prefs
                // Example with empty prefs: pageSize goes through normalizePageSize(50), and both
                // device-only flags read false, so display holds pageSize plus textSize "medium"
                // and density "large". Setting textSizeDeviceOnly or densityDeviceOnly to true
                // leaves the matching key out of the push. The density value is read from
                // "accountDensity", not from a key named like its flag.
                val display = JSONObject().put("pageSize", MailUtils.pageSizeLabel(prefs.getInt("pageSize", 50)))
                if (!prefs.getBoolean("textSizeDeviceOnly", false)) {
                    display.put("textSize", prefs.getString("textSize", "medium"))
                }
                if (!prefs.getBoolean("densityDeviceOnly", false)) {
                    display.put("density", prefs.getString("accountDensity", "large"))
                }
                // The revision sent comes from sync.stateFlow, while the revision saved after the
                // push comes from the server's response; accountLifecycle and the restore ids are
                // sent along with the accounts.
                val push = JSONObject().put("revision", sync.stateFlow.value.revision)
                    .put("folderEncoding", "unicode").put("accountLifecycle", true)
                    .put("restoreIds", JSONArray(restoreIds.toList())).put("display", display)
                    .put("accounts", array)
                val pushed = sync.postApi("sync.push", push)
                val state = sync.loadState().put("revision", pushed.getInt("revision"))
                    .put("lastSync", System.currentTimeMillis())
                sync.saveState(state)
                val cmd = JSONObject().put("folderEncoding", "unicode")
                // After the push the account list is fetched again and each object is converted by
                // SettingsStore.fromJson, so the store is filled from what the server returns
                // rather than from the list just pushed.
                val remote = sync.postApi("sync.get", cmd).getJSONArray("accounts")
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
                // A non-suspended result counts as Unit, so a direct return goes straight on to
                // resetting the key below.
                if ((if (updated !== suspended) done else updated) === suspended) {
                    return suspended
                }
                settings.put("cloud-pending-share", "0")
                return done
            }
            // Kind 6 refreshes one account. Non-IMAP accounts go to AccountStore.refresh under
            // label 3 and end. IMAP accounts first call verifyImap under label 1 and then
            // syncAccount under label 2. Labels 2 and 3 share one resume branch because each marks
            // the last call of its path.
            6 -> {
                val account = firstArg as Account
                val store = secondArg as AccountStore
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        if (account.protocol != ProtocolType.IMAP) {
                            label = 3
                            if (AccountStore.refresh(store, account, null, false, true, null, this, 54) === suspended) {
                                return suspended
                            }
                            return Unit
                        }
                        label = 1
                        if (store.verifyImap(account, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    2, 3 -> {
                        x3.t_2.R(result)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                label = 2
                if (store.syncAccount(account, this) === suspended) {
                    return suspended
                }
                return Unit
            }
            // Kind 7 links the cloud account named by the captured Uri. State 0 turns progress on,
            // state 1 resumes after m5.f0_2.h has been given store.ready and a FlowPredicate, and
            // state 2 resumes with the result of link. A true result sets confirmDialogVisible. A
            // false one marks the welcome as complete, hides it, sets the screen to INBOX, sets
            // showAccountMenu and shows a message through showError.
            7 -> {
                val viewModel = firstArg as MailViewModel
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    x3.t_2.R(result)
                    viewModel.setProgress(true)
                } else if (state != 1 && state != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The inner try turns any failure except cancellation into an error message, and
                // progress is then turned off at the end as usual. Cancellation, and anything
                // thrown by that handler, reaches the outer catch, which turns progress off and
                // rethrows. Returning COROUTINE_SUSPENDED from inside the tries runs neither path,
                // so progress stays on until the resumed body finishes.
                try {
                    try {
                        val linked: Any?
                        if (state == 2) {
                            x3.t_2.R(result)
                            linked = result
                        } else {
                            // A resume with label 1 only checks the result and continues to the
                            // link call; it does not run the wait again.
                            if (state == 1) {
                                x3.t_2.R(result)
                            } else {
                                val ready = viewModel.store.ready
                                val predicate = FlowPredicate(2, null, 1)
                                label = 1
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
                        if (linked as Boolean) {
                            viewModel.linkPending.value = true
                        } else {
                            viewModel.prefs.edit().putBoolean("welcomeComplete", true).apply()
                            viewModel.welcomeVisible.value = false
                            viewModel.navigate(ScreenKind.INBOX)
                            viewModel.accountSettingsOpen.value = true
                            viewModel.showMessage("\u5171\u901a\u30a2\u30ab\u30a6\u30f3\u30c8\u306b\u9023\u643a\u3057\u307e\u3057\u305f\u3002\u30a2\u30ab\u30a6\u30f3\u30c8\u8a2d\u5b9a\u3067\u53d6\u308a\u8fbc\u307f\u30fb\u5171\u6709\u3092\u9078\u3093\u3067\u304f\u3060\u3055\u3044")
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // A null exception message falls back to the fixed text.
                        val message = e.message
                        viewModel.showError(
                            message ?: "\u9023\u643a\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f"
                        )
                    }
                } catch (e: Throwable) {
                    viewModel.setProgress(false)
                    throw e
                }
                viewModel.setProgress(false)
                return Unit
            }
            // Kind 8 runs the startup sequence: store.load under label 1, the LOCAL_FOLDERS step
            // under 2, the DRAFT step under 3 and the RESTORE_VIEW step under 4, after which it
            // launches ViewModelLaunch in the view model's scope. startupLoading is set to false
            // when the body ends normally, after a handled failure or on any rethrow, but not when
            // it returns suspended.
            8 -> {
                val viewModel = secondArg as MailViewModel
                val store = viewModel.store
                val loading = viewModel.startupLoading
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state == 0) {
                    x3.t_2.R(result)
                } else if (state != 1 && state != 2 && state != 3 && state != 4) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                try {
                    try {
                        // Each step is guarded by state < n, so a resume skips the steps already
                        // done. Example: a resume with label 3 skips the load and the folder step,
                        // takes result as the Draft, assigns it to composeDraft through
                        // draftFolder, and then runs RESTORE_VIEW. A resume with label 1 skips
                        // only the load.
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
                                // The view model is parked in firstArg so the resume at label 2
                                // can read its target back; runStep wraps each step in startupStep
                                // under the step's name.
                                firstArg = viewModel
                                label = 2
                                folders = MailUtils.runStep("LOCAL_FOLDERS", step, this)
                                if (folders === suspended) {
                                    return suspended
                                }
                                folderTarget = viewModel
                            }
                            folderTarget.localFolders.value = folders as List<*>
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
                            draftTarget.draftFolder.value = draft as Draft?
                        }
                        if (state == 4) {
                            x3.t_2.R(result)
                        } else {
                            val step = StartupStep(viewModel, null, 2)
                            // Nothing after RESTORE_VIEW reads firstArg, so it is cleared before
                            // the last suspension.
                            firstArg = null
                            label = 4
                            if (MailUtils.runStep("RESTORE_VIEW", step, this) === suspended) {
                                return suspended
                            }
                        }
                        val message = store.takeStartupMessage()
                        if (message != null) {
                            viewModel.showMessage(message)
                        }
                        val scope = s0_2.g(viewModel)
                        j5.a0_2.u(scope, q5.d_2.p, null, ViewModelLaunch(viewModel, null, 5), 2)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        // Failures other than cancellation are not rethrown: the text plus
                        // MailUtils.errorDetails, which is startupFailureTag, goes to
                        // startupError, and the steps not yet reached are skipped.
                        val text = "\u8d77\u52d5\u51e6\u7406\u306e\u4e00\u90e8\u3092\u5b8c\u4e86\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u4fdd\u5b58\u30c7\u30fc\u30bf\u306f\u524a\u9664\u3057\u3066\u3044\u307e\u305b\u3093\u3002\n" +
                            MailUtils.errorDetails(e)
                        viewModel.startupError.value = text
                    }
                } catch (e: Throwable) {
                    loading.value = false
                    throw e
                }
                loading.value = false
                return Unit
            }
            9 -> {
                val suspended = COROUTINE_SUSPENDED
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
                return Unit
            }
            10 -> return monitorReceive(result)
            // Kind 11 returns the bridge's answer as the lambda's result instead of Unit: a direct
            // reply is returned at once, and after a suspension the resume at label 1 returns the
            // value it brings. The call passes "native.exit" and the captured request to
            // bridge.call, started with this copy as its continuation.
            11 -> {
                var outcome: Any? = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val bridge = (firstArg as ApiHandler).bridge
                        val request = secondArg as JSONObject
                        label = 1
                        val reply = suspend { bridge.call("native.exit", request) }.startCoroutineUninterceptedOrReturn(this)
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
            // Kind 12 passes a ReceiveEventSink, built from the captured Context and 1, to the a
            // of the view model's uiEvents.
            12 -> {
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val events = (firstArg as MailViewModel).uiEvents
                        val collector = FlowCollectors(secondArg as Context, 1)
                        label = 1
                        if (events.a(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> x3.t_2.R(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            // Kind 13 starts nothing once the captured Lifecycle is DESTROYED and ends with Unit.
            // Otherwise it passes to j5.a0_2.h an l0_2 kind 0 holding the lifecycle as second and
            // an f1.z_2 built from the Context as third; l0_2 kind 0 runs LifecycleCoroutine on
            // Dispatchers.Main.immediate. The label is set to 1 on both paths, which matters only
            // if the call suspends.
            13 -> {
                var done: Any? = Unit
                val suspended = COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        x3.t_2.R(result)
                        val lifecycle = firstArg as Lifecycle
                        val block = f1.z_2(secondArg as Context, null, 3)
                        label = 1
                        var outcome: Any? = done
                        if (lifecycle.currentState != o_2.DESTROYED) {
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
            // Kind 14 passes recomposer.t and a c0.c2_2 to m5.f0_2.h. When that ends, by returning
            // or by any throwable including cancellation, the view's composition-context tag is
            // cleared only if m1.c2_2.b still returns this recomposer for the view, so a different
            // value set in the meantime is left in place. A suspended return reaches neither
            // clearing path.
            14 -> {
                val done = Unit
                val recomposer = firstArg as c0.f2_2
                val view = secondArg as View
                val suspended = COROUTINE_SUSPENDED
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
            // Kind 15 passes a ReceiveEventSink, built from the m1.l1_2 in secondArg and 2, to the
            // a of the flow in firstArg, and once that returns it throws j5.r_2(), so it never
            // ends with a value.
            15 -> {
                val suspended = COROUTINE_SUSPENDED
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
                throw j5.r_2()
            }
            // Kinds 16 and 17 take the channel from the invocation argument. Kind 16 gives the
            // captured flow's a a ReceiveEventSink wrapping that channel, while kind 17 passes the
            // channel to the captured flow's d.
            16 -> {
                val suspended = COROUTINE_SUSPENDED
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
                return Unit
            }
            17 -> {
                val suspended = COROUTINE_SUSPENDED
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
                return Unit
            }
            18 -> return collectInto(result)
            19 -> return emitValue(result)
            20 -> return emitFirstInteraction(result)
            21 -> return emitSecondInteraction(result)
            22 -> return collectSharedFlow(result)
            23 -> return animateToZero(result)
            else -> {
                var outcome: Any? = COROUTINE_SUSPENDED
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
                        outcome = Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }
        }
    }
}

/**
 * l0_2: suspend lambda bodies shared by several call sites; [kind] selects which body runs and
 * [first], [second] and [third] hold the values it captured.
 */
class l0_2 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (Any?, Continuation<Any?>) -> Any? {

    /**
     * Every constructor drops the completion argument; execute gets its continuation from invoke
     * instead. The form taking first, second and third sets all three, the one taking two values
     * sets second and third, and the one taking one value sets only third. Example: l0_2(service,
     * store, null, 10) has second = service and third = store.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, first, second, third)

    constructor(second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, second, third)

    constructor(third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, null, third)

    /**
     * Fixes kind 19, with the block in second and, in third, the completer that completeFuture
     * reads.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: FutureCompleter, completion: Continuation<*>?) :
        this(19, null, block, completer)

    /**
     * Starts execute with receiver as its argument and the given continuation, without
     * interception, so the result is the body's value or COROUTINE_SUSPENDED. All fields are
     * read-only, so one instance can be invoked any number of times.
     */
    override fun invoke(receiver: Any?, completion: Continuation<Any?>): Any? =
        ::execute.startCoroutineUninterceptedOrReturn(receiver, completion)

    /**
     * The receiver is cast to the type each body expects, so an argument of a mismatched type
     * fails with ClassCastException before the body starts. The kinds whose body takes no argument
     * ignore it, and every kind not listed runs runWorker.
     */
    private suspend fun execute(receiver: Any?): Any? =
        when (kind) {
            0 -> runOnMainImmediate(receiver as CoroutineScope)
            1 -> trackNetwork(receiver as ProducerScope<Any?>)
            2 -> collectConstraints()
            3 -> runLoop(receiver as CoroutineScope)
            4 -> produceState(receiver as CoroutineScope)
            5 -> collectIntoState(receiver as ProducerStateScope)
            6 -> loadFolder(receiver as Folder)
            7 -> refreshFolder()
            8 -> storeMessages()
            9 -> saveDraft()
            10 -> startMonitoring(receiver as List<Account>)
            11 -> runAccountTask()
            12 -> handleCommand()
            13 -> finishEditing()
            14 -> drainApplyRequests()
            15 -> emitFromChannel(receiver as CoroutineScope)
            16 -> collectInScope(receiver as CoroutineScope)
            17 -> emitDelayedPress()
            18 -> emitInteraction()
            19 -> completeFuture(receiver as CoroutineScope)
            else -> runWorker()
        }

    /**
     * Runs LifecycleCoroutine, built from second, the caller's scope and third, on
     * Dispatchers.Main.immediate, which does not redispatch when already on the main thread; its
     * result is dropped.
     */
    private suspend fun runOnMainImmediate(scope: CoroutineScope): Any? {
        withContext(
            Dispatchers.Main.immediate,
            LifecycleCoroutine(second, scope, third, 0)
        )
        return Unit
    }

    /**
     * Producer for one network constraint. Without a required network request the channel is
     * closed and the flow ends with no values. Otherwise it launches SuspendContinuation kind 1 in
     * the producer and registers a callback that feeds ConstraintStateCallback. It then suspends
     * in awaitClose until the producer is closed, at which point UnregisterAction receives the
     * registration.
     */
    private suspend fun trackNetwork(producer: ProducerScope<Any?>): Any? {
        val controller = third as NetworkConstraintController
        val connectivityManager: ConnectivityManager = controller.connectivityManager
        val request = (second as WorkConstraints).requiredNetworkRequest()
        if (request == null) {
            producer.channel.close()
            return Unit
        }
        val job = producer.launch(block = SuspendContinuation(controller, producer, null, 1) as suspend CoroutineScope.() -> Unit)
        val onState = ConstraintStateCallback(0, job, producer)
        val registration: NetworkCallbackRegistration
        // From API 30 the request goes through SharedNetworkCallbacks; below that each call
        // registers its own NetworkCallbackAdapter with ConnectivityManager.
        if (Build.VERSION.SDK_INT >= 30) {
            registration = SharedNetworkCallbacks.register(connectivityManager, request, onState)
        } else {
            val callback = NetworkCallbackAdapter(onState)
            // Set to true only after registerNetworkCallback returns, so it stays false when the
            // platform's callback limit was hit; the registration object receives it together with
            // the callback.
            val registered = Ref.BooleanRef()
            try {
                WorkLogger.get().debug(NetworkConstraints.TAG, "NetworkRequestConstraintController register callback")
                connectivityManager.registerNetworkCallback(request, callback)
                registered.element = true
            } catch (e: RuntimeException) {
                // Only the platform's callback limit is tolerated; anything else is rethrown.
                if (!e.javaClass.name.endsWith("TooManyRequestsException", false)) {
                    throw e
                }
                val logger = WorkLogger.get()
                val tag = NetworkConstraints.TAG
                // Log.DEBUG is 3, so the stack trace is logged only when the logger's minimum
                // level is DEBUG or VERBOSE. The constraint is then reported as not met through
                // the same callback a registered network callback would use, so the producer still
                // gets a value.
                if (logger.minimumLevel <= Log.DEBUG) {
                    Log.d(tag, "NetworkRequestConstraintController couldn't register callback", e)
                }
                onState.invoke(ConstraintsNotMet(7))
            }
            registration = NetworkCallbackRegistration(registered, connectivityManager, callback, 0)
        }
        producer.awaitClose(UnregisterAction(registration))
        return Unit
    }

    /**
     * Keeps the controllers that report a constraint for the spec and turns each into a flow of
     * its state. It combines those flows and drops repeats with distinctUntilChanged, so the
     * listener hears only changes of the combined state. Collection lasts as long as the combined
     * flow does.
     */
    private suspend fun collectConstraints(): Any? {
        val spec = second as WorkSpec
        val tracker = first as ConstraintsTracker
        val matching = tracker.controllers.filter { it.hasConstraint(spec) }
        val flows = matching.map { it.track(spec.constraints) }.toList().toTypedArray()
        val combined = CombinedConstraintsFlow(0, flows).distinctUntilChanged()
        combined.collect(ConstraintsCollector(0, third as ConstraintsListener, spec))
        return Unit
    }

    private suspend fun runLoop(scope: CoroutineScope): Any? =
        (second as LoopRunner).run(scope, third as FrameClock)

    /**
     * Runs the captured producer with a ProducerStateScope that wraps the MutableValue in third
     * and the caller's coroutine context.
     */
    private suspend fun produceState(scope: CoroutineScope): Any? {
        val producer = second as suspend (ProducerStateScope) -> Any?
        producer(ProducerStateScope(third as MutableValue, scope.coroutineContext))
        return Unit
    }

    /**
     * With an empty context the flow is collected where this body runs. Any other context is
     * entered with withContext, which runs SuspendContinuation kind 2 holding the flow and this
     * scope. The test compares against the EmptyCoroutineContext object itself.
     */
    private suspend fun collectIntoState(stateScope: ProducerStateScope): Any? {
        val flow = third as Flow<Any?>
        val context = second as CoroutineContext
        if (context == EmptyCoroutineContext) {
            flow.collect(ValueCollector(stateScope, 0))
        } else {
            withContext(context, SuspendContinuation(flow, stateScope, null, 2) as suspend CoroutineScope.() -> Unit)
        }
        return Unit
    }

    /**
     * Loads on Dispatchers.IO through FolderLoadTask, given the repository, the captured folder
     * and the receiver. A null result emits nothing; otherwise the pair of the captured folder's
     * path and the loaded folder goes to folderUpdates.
     */
    private suspend fun loadFolder(current: Folder): Any? {
        val folder = third as Folder
        val repository = second as MailRepository
        val loaded = withContext(Dispatchers.IO, FolderLoadTask(repository, folder, current, null, 0)) as Folder?
        if (loaded != null) {
            repository.folderUpdates.emit(Pair(folder.path, loaded))
        }
        return Unit
    }

    /**
     * Runs SessionTask inside sessions.withSession for the account, handing it an l0_2 kind 6,
     * which is loadFolder, with the repository as second and the folder as third. Cancellation is
     * rethrown so it still propagates to the caller.
     */
    private suspend fun refreshFolder(): Any? {
        try {
            val repository = first as MailRepository
            val sessions = repository.sessions
            val account = second as Account
            val folder = third as Folder
            val onLoaded = l0_2(repository, folder, null, 6)
            sessions.withSession(account, SessionTask(sessions, account, onLoaded, folder, null))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed refresh is ignored.
        }
        return Unit
    }

    private suspend fun storeMessages(): Any? {
        val repository = third as MailRepository
        // All three steps run under the repository's Mutex, so two calls cannot interleave writing
        // the cache and publishing its messages. A kotlinx Mutex is not reentrant, so calling this
        // while the same coroutine already holds the lock would suspend forever.
        repository.lock.withLock {
            CacheWriter.write(repository.cache, repository.snapshot())
            repository.lastStoredAt = System.currentTimeMillis()
            repository.messages.value = repository.cache.messages()
        }
        return Unit
    }

    /**
     * The stamped copy is published to viewModel.draft only after saveDraft returns, so a failed
     * save leaves the previous draft in place and shows the error instead. Cancellation is
     * rethrown so it is not shown as a save error.
     */
    private suspend fun saveDraft(): Any? {
        val viewModel = third as ComposeViewModel
        try {
            val draft = Draft.withSavedAt(second as Draft, System.currentTimeMillis())
            viewModel.repository.saveDraft(draft)
            viewModel.draft.value = draft
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            viewModel.showError("\u4e0b\u66f8\u304d\u3092\u4fdd\u5b58\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u4f5c\u6210\u753b\u9762\u306e\u4fdd\u5b58\u30dc\u30bf\u30f3\u3067\u518d\u8a66\u884c\u3057\u3066\u304f\u3060\u3055\u3044")
        }
        return Unit
    }

    private suspend fun startMonitoring(accounts: List<Account>): Any? {
        val service = second as ReceiveMonitorService
        // Accounts that can be monitored: notifications on, and POP3 or at least one watched folder.
        val monitored = accounts.filter {
            it.notificationsEnabled && (it.protocol == Protocol.POP3 || FolderSelection.watchedFolders(it).isNotEmpty())
        }
        // Example: accounts A (notifications on, POP3) and B (notifications off) give monitored =
        // [A], and a state map {A: x, B: y} becomes {A: x}. MutableStateFlow.update may run its
        // lambda more than once under contention, so the lambda only builds a new value from the
        // one it is given.
        if (monitored.isNotEmpty()) {
            // Keep only the per-account entries of accounts that are still monitored.
            (ReceiveMonitor.state as MutableStateFlow<MonitorState>).update { status ->
                val kept = LinkedHashMap<String, Any?>()
                for (entry in (status.accounts as Map<*, *>).entries) {
                    val key = entry.key as String
                    if (monitored.any { it.id == key }) {
                        kept[key] = entry.value
                    }
                }
                MonitorState.copy(status, false, false, null, kept, 7)
            }
            // coroutineScope returns only after MonitorTask and every child it starts have
            // finished, so this body keeps running for the whole monitoring session.
            coroutineScope(MonitorTask(monitored, service, third as MailRepository, null))
            return Unit
        }
        (ReceiveMonitor.state as MutableStateFlow<MonitorState>).update {
            MonitorState.copy(it, false, false, "\u901a\u77e5\u3092\u6709\u52b9\u306b\u3057\u305f\u30a2\u30ab\u30a6\u30f3\u30c8\u304c\u3042\u308a\u307e\u305b\u3093", null, 11)
        }
        // With no account that can be monitored, the message is written first and the service is
        // stopped afterwards.
        ReceiveMonitor.stop(service)
        return Unit
    }

    /**
     * Unlike most bodies here it returns the value of withSession, so the caller receives the
     * account task's result.
     */
    private suspend fun runAccountTask(): Any? {
        val repository = (first as TaskContainer).payload as MailRepository
        val account = second as Account
        val callback = third as ResultCallback
        val sessions = repository.sessions
        val task = AccountTask(callback, repository, account, false, null)
        return sessions.withSession(account, SessionAccountTask(account, sessions, task, false, null))
    }

    /**
     * Also returns its result: the handler's answer to the command named by second, with the JSON
     * in third.
     */
    private suspend fun handleCommand(): Any? =
        (first as WebBridge).handler.handle(second as String, third as JSONObject)

    /**
     * Does nothing while saving is true. Otherwise a dirty editor first flushes the first bridge
     * in the captured array, which must be non-null. The callback then receives the dirty flag,
     * and only after that is the flag cleared.
     */
    private suspend fun finishEditing(): Any? {
        val viewModel = first as ComposeViewModel
        val callback = third as SaveCallback
        if (!(viewModel.saving.value as Boolean)) {
            if (viewModel.dirty) {
                val bridge = (second as Array<WebBridge?>)[0]!!
                bridge.flush()
            }
            callback.onFinished(viewModel.dirty)
            viewModel.dirty = false
        }
        return Unit
    }

    /**
     * Handles one element per request until the channel is closed, and consumeEach cancels the
     * channel when it ends or fails. Each element first sets SnapshotNotifier.sent back to false,
     * then reads the global snapshot's modified set under Snapshots.lock. The global snapshot is
     * advanced outside the lock only when that set is non-null and non-empty.
     */
    private suspend fun drainApplyRequests(): Any? {
        val channel = third as Channel<Unit>
        channel.consumeEach {
            SnapshotNotifier.sent.set(false)
            // Advance the global snapshot only when it holds pending changes.
            val pending = synchronized(Snapshots.lock) {
                val modified = Snapshots.globalSnapshot.modified
                modified != null && modified.isNotEmpty()
            }
            if (pending) {
                Snapshots.advanceGlobal()
            }
        }
        return Unit
    }

    /**
     * produceImpl starts a producer for the ChannelFlow in the given scope, and emitAll sends each
     * of its values to the collector until the channel closes, consuming it.
     */
    @OptIn(InternalCoroutinesApi::class)
    private suspend fun emitFromChannel(scope: CoroutineScope): Any? {
        val collector = second as FlowCollector<Any?>
        val channel = (third as ChannelFlow<Any?>).produceImpl(scope)
        collector.emitAll(channel)
        return Unit
    }

    private suspend fun collectInScope(scope: CoroutineScope): Any? {
        (second as ScopedFlow).collectInScope(scope, third as FlowCollector<Any?>)
        return Unit
    }

    /**
     * The press reaches the sink only after ClickTiming.TAP_DELAY; if the coroutine is cancelled
     * during the delay, nothing is emitted and pendingPress is left as it was. After the emit, the
     * same press is recorded on the node.
     */
    private suspend fun emitDelayedPress(): Any? {
        val press = second as PressEvent
        delay(ClickTiming.TAP_DELAY)
        (first as InteractionSink).emit(press)
        (third as ClickableNode).pendingPress = press
        return Unit
    }

    /**
     * The handle, if any, is disposed only after the emit returns, and not at all when the emit
     * throws.
     */
    private suspend fun emitInteraction(): Any? {
        (first as InteractionSink).emit(second as Interaction)
        (third as DisposableHandle?)?.dispose()
        return Unit
    }

    /**
     * On success the block's result completes the future. Coroutine cancellation arrives as
     * java.util.concurrent.CancellationException, the type this catch names: it marks the
     * completer as attempted and cancels the delegate with interruption. The tag and both future
     * references are cleared only when that cancel returns true. Any other throwable completes the
     * future exceptionally, and in all three cases the body itself ends with Unit.
     */
    private suspend fun completeFuture(scope: CoroutineScope): Any? {
        val completer = third as FutureCompleter
        try {
            val block = second as suspend CoroutineScope.() -> Any?
            val result = block.invoke(scope)
            completer.set(result)
        } catch (e: CancellationException) {
            // Cancel the future and drop the completer's references once it is cancelled.
            completer.attemptedSetting = true
            val future = completer.future
            if (future != null && future.delegate.cancel(true)) {
                completer.tag = null
                completer.future = null
                completer.cancellationFuture = null
            }
        } catch (e: Throwable) {
            completer.setException(e)
        }
        return Unit
    }

    /**
     * Runs one worker. For expedited work below API 31, WorkerTask first runs on the main thread
     * executor turned into a dispatcher; then, after a debug log, the worker is started and the
     * result of WorkerExecution.awaitWithin is returned.
     */
    private suspend fun runWorker(): Any? {
        val worker = second as Worker
        val wrapper = first as WorkerWrapper
        val spec = wrapper.workSpec
        val context: Context = wrapper.appContext
        val updater = third as ForegroundUpdater
        val taskExecutor = wrapper.taskExecutor
        // Expedited work below API 31 first runs a step on the main thread executor.
        if (spec.expedited && Build.VERSION.SDK_INT < 31) {
            val mainExecutor = taskExecutor.mainThreadExecutor as MainThreadExecutor
            withContext(
                mainExecutor.asCoroutineDispatcher(),
                WorkerTask(worker, spec, updater, context, null, 1)
            )
        }
        WorkLogger.get().debug(WorkerExecution.TAG, "Starting work for " + spec.workerClassName)
        val future = worker.startWork()
        return WorkerExecution.awaitWithin(future, worker)
    }
}

// Members that the bodies of kinds 4, 5, 7, 8, 9 and 12 read under their decompiled names. Kinds 4 and 5 (CloudSync),
// 7 (MailViewModel.completeOAuth), 8 (MailViewModel's start) and 12 are built; names with a counterpart hand on to it,
// the others (no counterpart in the hubs) throw.
private fun gone(): Nothing = throw UnsupportedOperationException("not built in this app")
/**
 * loadState and saveState go to getCloudLink and saveCloudLink, so the revision, uid and lastSync
 * values handled by kinds 4 and 5 are read from and written to the cloud link object.
 */
private fun CloudSync.loadState(): JSONObject = getCloudLink()
private fun CloudSync.saveState(state: JSONObject): Unit = saveCloudLink(state)
/**
 * Turns the member suspend applySync into the continuation-passing form used by kinds 4 and 5. The
 * lambda starts on the given continuation without interception and returns its value or
 * COROUTINE_SUSPENDED, and the later resume goes to that continuation. link and runStep below
 * follow the same pattern.
 */
private fun CloudSync.applySync(response: JSONObject, restoreIds: Set<*>, completion: Continuation<*>): Any? =
    suspend { applySync(response, restoreIds) }.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
private fun app.mail.store.MailStore.put(name: String, text: String) = writeSecure(name, text)
private fun MailUtils.pageSizeLabel(size: Int): Int = app.mail3.normalizePageSize(size)
/**
 * The step runs inside startupStep under its name, so each startup step of kind 8 is labelled
 * "LOCAL_FOLDERS", "DRAFT" or "RESTORE_VIEW".
 */
private fun MailUtils.runStep(name: String, step: StartupStep, completion: Continuation<*>): Any? =
    suspend { startupStep(name) { step() } }.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
private fun MailUtils.errorDetails(e: Exception): String = startupFailureTag(e)
private fun MailViewModel.setProgress(on: Boolean) = setBusy(on)
/**
 * Casts the repository, so a view model whose repository is not an AccountStore fails here with
 * ClassCastException.
 */
private val MailViewModel.store: AccountStore get() = repository as AccountStore
private val MailViewModel.cloud get() = repository.cloudSync.value
private fun CloudSync.link(uri: Uri, completion: Continuation<*>): Any? =
    suspend { link(uri) }.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
private val MailViewModel.linkPending get() = confirmDialogVisible
private val MailViewModel.prefs get() = displayPrefs
private fun MailViewModel.navigate(screen: ScreenKind) = setScreen(screen)
private val MailViewModel.accountSettingsOpen get() = showAccountMenu
/**
 * Messages and errors share showError, so the texts that kinds 7 and 8 pass to showMessage use the
 * error display.
 */
private fun MailViewModel.showMessage(message: String) = showError(message)
private val MailViewModel.draftFolder get() = composeDraft
// Nothing in this app leaves a message for the next start.
private fun AccountStore.takeStartupMessage(): String? = null
private val MailViewModel.folderRequests: Channel<Any> get() = gone()
/**
 * receiveAsFlow hands each element to only one collector, so several collections of the same
 * channel split its elements between them.
 */
private fun Channel<Any>.a(collector: FlowCollector<Any?>, completion: Continuation<*>): Any? =
    suspend { receiveAsFlow().collect(collector) }.startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
private val MailViewModel.saving: MutableStateFlow<Boolean> get() = gone()
private var MailViewModel.dirty: Boolean
    get() = gone()
    set(value) = gone()
private fun Channel<Any>.e(value: Any, completion: Continuation<*>): Any? = gone()
