@file:Suppress("UNCHECKED_CAST")

package androidx.lifecycle

import android.content.Context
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
import java.util.concurrent.CancellationException
import jp.ellatro.mail.lite.ReceiveMonitorService
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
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
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.mail3.Account
import mail.AccountTask
import mail.CacheWriter
import mail.ComposeViewModel
import app.mail3.Draft
import mail.Folder
import mail.FolderLoadTask
import mail.FolderSelection
import mail.MailRepository
import mail.MonitorTask
import mail.Protocol
import app.mail3.ReceiveMonitor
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
 * Suspend lambda body shared by several call sites; [kind] selects which body runs and
 * [first], [second] and [third] hold the values it captured.
 */
class SuspendContinuation private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : (Any?, Continuation<Any?>) -> Any? {

    /**
     * The completion argument is never stored; slots a constructor does not take are left null.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, first, second, third)

    constructor(second: Any?, third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, second, third)

    constructor(third: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, null, third)

    /**
     * Fixes kind 19, with the block in second and the completer in third.
     */
    constructor(block: suspend CoroutineScope.() -> Any?, completer: FutureCompleter, completion: Continuation<*>?) :
        this(19, null, block, completer)

    /**
     * Starts execute without a dispatcher hop. It returns COROUTINE_SUSPENDED if the body
     * suspends, in which case the result later goes to completion; otherwise it returns the result
     * directly.
     */
    override fun invoke(receiver: Any?, completion: Continuation<Any?>): Any? =
        ::execute.startCoroutineUninterceptedOrReturn(receiver, completion)

    /**
     * The receiver is cast to the type each kind expects, so a mismatched receiver throws
     * ClassCastException. Any kind outside 0..19 runs runWorker.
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

    private suspend fun runOnMainImmediate(scope: CoroutineScope): Any? {
        withContext(
            Dispatchers.Main.immediate,
            ScopedTask(second as LifecycleHolder, scope, third as LifecycleBlock, null, 0)
        )
        return Unit
    }

    private suspend fun trackNetwork(producer: ProducerScope<Any?>): Any? {
        val controller = third as NetworkConstraintController
        val connectivityManager: ConnectivityManager = controller.connectivityManager
        val request = (second as WorkConstraints).requiredNetworkRequest()
        // With no network request required, closing the channel ends the flow before any callback
        // is registered.
        if (request == null) {
            producer.channel.close()
            return Unit
        }
        val job = producer.launch(block = ChildTask(controller, producer, null, 1))
        val onState = ConstraintStateCallback(0, job, producer)
        val registration: NetworkCallbackRegistration
        if (Build.VERSION.SDK_INT >= 30) {
            registration = SharedNetworkCallbacks.register(connectivityManager, request, onState)
        } else {
            val callback = NetworkCallbackAdapter(onState)
            val registered = Ref.BooleanRef()
            try {
                WorkLogger.get().debug(NetworkConstraints.TAG, "NetworkRequestConstraintController register callback")
                connectivityManager.registerNetworkCallback(request, callback)
                // Set only after registerNetworkCallback returns, so the registration object can
                // tell a registered callback from a rejected one.
                registered.element = true
            } catch (e: RuntimeException) {
                // Only the platform's callback limit is tolerated; anything else is rethrown.
                if (!e.javaClass.name.endsWith("TooManyRequestsException", false)) {
                    throw e
                }
                val logger = WorkLogger.get()
                val tag = NetworkConstraints.TAG
                // The level is checked first, so nothing is written when the logger's minimum is
                // above DEBUG.
                if (logger.minimumLevel <= Log.DEBUG) {
                    Log.d(tag, "NetworkRequestConstraintController couldn't register callback", e)
                }
                // When the callback limit is hit, this reports ConstraintsNotMet(7) instead of
                // failing the flow.
                onState.invoke(ConstraintsNotMet(7))
            }
            registration = NetworkCallbackRegistration(registered, connectivityManager, callback, 0)
        }
        // Suspends until the producer is closed or cancelled, then runs the unregister action.
        producer.awaitClose(UnregisterAction(registration))
        return Unit
    }

    private suspend fun collectConstraints(): Any? {
        val spec = second as WorkSpec
        val tracker = first as ConstraintsTracker
        // Only controllers that have a constraint for this spec are tracked.
        val matching = tracker.controllers.filter { it.hasConstraint(spec) }
        val flows = matching.map { it.track(spec.constraints) }.toList().toTypedArray()
        // The listener is not called again for a state equal to the previous one.
        val combined = CombinedConstraintsFlow(0, flows).distinctUntilChanged()
        combined.collect(ConstraintsCollector(0, third as ConstraintsListener, spec))
        return Unit
    }

    private suspend fun runLoop(scope: CoroutineScope): Any? =
        (second as LoopRunner).run(scope, third as FrameClock)

    private suspend fun produceState(scope: CoroutineScope): Any? {
        val producer = second as suspend (ProducerStateScope) -> Any?
        producer(ProducerStateScope(third as MutableValue, scope.coroutineContext))
        return Unit
    }

    private suspend fun collectIntoState(stateScope: ProducerStateScope): Any? {
        val flow = third as Flow<Any?>
        val context = second as CoroutineContext
        if (context == EmptyCoroutineContext) {
            flow.collect(ValueCollector(stateScope, 0))
        } else {
            withContext(context, ChildTask(flow, stateScope, null, 2))
        }
        return Unit
    }

    private suspend fun loadFolder(current: Folder): Any? {
        val folder = third as Folder
        val repository = second as MailRepository
        // A null result emits nothing to folderUpdates.
        val loaded = withContext(Dispatchers.IO, FolderLoadTask(repository, folder, current, null, 0)) as Folder?
        if (loaded != null) {
            repository.folderUpdates.emit(Pair(folder.key, loaded))
        }
        return Unit
    }

    private suspend fun refreshFolder(): Any? {
        try {
            val repository = first as MailRepository
            val sessions = repository.sessions
            val account = second as Account
            val folder = third as Folder
            // Kind 6 receives the folder being refreshed as its receiver and emits the loaded
            // result.
            val onLoaded = SuspendContinuation(repository, folder, null, 6)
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
        // The write, the timestamp and the messages update happen under the lock, so other holders
        // of the lock never see them half done.
        repository.lock.withLock {
            CacheWriter.write(repository.cache, repository.snapshot())
            repository.lastStoredAt = System.currentTimeMillis()
            repository.messages.value = repository.cache.messages()
        }
        return Unit
    }

    private suspend fun saveDraft(): Any? {
        val viewModel = third as ComposeViewModel
        try {
            // The timestamp is added before saving; the view model's draft changes only if the
            // save succeeds.
            val draft = Draft.stamped(second as Draft, System.currentTimeMillis())
            viewModel.repository.saveDraft(draft)
            viewModel.draft.value = draft
        } catch (e: CancellationException) {
            // Cancellation is rethrown rather than shown as a save error.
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
        if (monitored.isNotEmpty()) {
            // Keep only the per-account entries of accounts that are still monitored.
            ReceiveMonitor.state.update { status ->
                val kept = LinkedHashMap<String, Any?>()
                for (entry in status.accountStates.entries) {
                    val key = entry.key as String
                    if (monitored.any { it.id == key }) {
                        kept[entry.key] = entry.value
                    }
                }
                status.copy(accountStates = kept)
            }
            // Suspends until every child launched by MonitorTask has finished.
            coroutineScope(MonitorTask(monitored, service, third as MailRepository, null))
            return Unit
        }
        // No account qualifies, so a notice is set and the service is stopped.
        ReceiveMonitor.state.update {
            it.copy(notice = "\u901a\u77e5\u3092\u6709\u52b9\u306b\u3057\u305f\u30a2\u30ab\u30a6\u30f3\u30c8\u304c\u3042\u308a\u307e\u305b\u3093")
        }
        ReceiveMonitor.stop(service)
        return Unit
    }

    private suspend fun runAccountTask(): Any? {
        val repository = (first as TaskContainer).payload as MailRepository
        val account = second as Account
        val callback = third as ResultCallback
        val sessions = repository.sessions
        val task = AccountTask(callback, repository, account, false, null)
        // The result of withSession is passed back as this coroutine's result.
        return sessions.withSession(account, SessionAccountTask(account, sessions, task, false, null))
    }

    private suspend fun handleCommand(): Any? =
        (first as WebBridge).handler.handle(second as String, third as JSONObject)

    private suspend fun finishEditing(): Any? {
        val viewModel = first as ComposeViewModel
        val callback = third as SaveCallback
        // Nothing happens while a save is in progress.
        if (!(viewModel.saving.value as Boolean)) {
            if (viewModel.dirty) {
                // When dirty, element 0 must be non-null or this throws.
                val bridge = (second as Array<WebBridge?>)[0]!!
                bridge.flush()
            }
            // Called before dirty is cleared so the callback receives the current value.
            callback.onFinished(viewModel.dirty)
            viewModel.dirty = false
        }
        return Unit
    }

    private suspend fun drainApplyRequests(): Any? {
        val channel = third as Channel<Unit>
        // consumeEach cancels the channel when the loop ends, including when it ends with an
        // exception.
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

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun emitFromChannel(scope: CoroutineScope): Any? {
        val collector = second as FlowCollector<Any?>
        // The channel is produced in the given scope; emitAll cancels it when emitting ends.
        val channel = (third as ChannelFlow<Any?>).produceImpl(scope)
        collector.emitAll(channel)
        return Unit
    }

    private suspend fun collectInScope(scope: CoroutineScope): Any? {
        (second as ScopedFlow).collectInScope(scope, third as FlowCollector<Any?>)
        return Unit
    }

    private suspend fun emitDelayedPress(): Any? {
        val press = second as PressEvent
        // If cancelled during the delay, the press is never emitted and pendingPress is unchanged.
        delay(ClickTiming.TAP_DELAY)
        (first as InteractionSink).emit(press)
        (third as ClickableNode).pendingPress = press
        return Unit
    }

    private suspend fun emitInteraction(): Any? {
        (first as InteractionSink).emit(second as Interaction)
        (third as DisposableHandle?)?.dispose()
        return Unit
    }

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
            // References are dropped only when cancel(true) reports that it cancelled the future.
            if (future != null && future.delegate.cancel(true)) {
                completer.tag = null
                completer.future = null
                completer.cancellationFuture = null
            }
        } catch (e: Throwable) {
            // Any other Throwable, Errors included, completes the future exceptionally.
            completer.setException(e)
        }
        return Unit
    }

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
        // The value from awaitWithin becomes this coroutine's result.
        return WorkerExecution.awaitWithin(future, worker)
    }
}
