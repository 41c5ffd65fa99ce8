/*
 * Packs three unrelated callbacks into one Function1, chosen by the stage each constructor fixes.
 * Stage 0 registers an activity-result callback with a FallbackAction registry and returns a
 * disposer. Stage 1 rewrites an account's folder order after a folder prefix changes. Stage 2
 * receives an ActivityResult. The five Object fields are shared slots whose meaning depends on the
 * stage, and each constructor fills them in its own order, so invoke casts each slot back to the
 * type that constructor stored.
 */
package app.mail2;

import activity.BundleReader;
import activity.FallbackAction;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import checks.Preconditions;

import collections.CapacityCalculator;

import core.UnitValue;

import coroutines.CoroutineLauncher;
import coroutines.ResultCallback;

import fields.GaloisField;

import functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import app.mail3.Account;
import app.mail3.FolderOverview;
import app.mail3.MailUtils;
import app.mail3.Position;

import androidx.activity.result.ActivityResult;
import results.RegisteredCallback;
import results.RegisteredLauncher;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import app.runtime.TaggedFunction1;

import sequences.GeneratedSequence;
import sequences.OnceSequence;

import app.sync.SuspendBlock;

public final class ContinuationStep implements Function1 {
    /**
     * Selects the branch of invoke: 0, 1 or 2, set by the constructor and never changed.
     */
    public final int stage;

    public final Object owner;
    public final Object state;
    public final Object key;
    public final Object context;
    public final Object flow;

    /**
     * Stage 0 constructor: owner is the account whose launcher gets replaced, state the registry,
     * key the result key, context the GaloisField that parses results, and flow the store holding
     * the current result handler.
     */
    public ContinuationStep(MailAccount controller, FallbackAction fallbackAction, String contextId, GaloisField selector, MutableState navigationStore) {
        stage = 0;
        this.owner = controller;
        this.state = fallbackAction;
        this.key = contextId;
        this.context = selector;
        this.flow = navigationStore;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.stage) {
            case 0:
                MailAccount mailAccount = (MailAccount) this.owner;
                FallbackAction fallbackAction = (FallbackAction) this.state;
                String resultKey = (String) this.key;
                GaloisField galoisField = (GaloisField) this.context;
                MutableState conversationStore = (MutableState) this.flow;
                DisposableEffectScope state = (DisposableEffectScope) obj;
                // SearchCommand kind 0 is used here only as a holder for the handler store; its
                // payload is passed into the RegisteredCallback and is also read directly below.
                SearchCommand searchCommand = new SearchCommand(conversationStore, 0);
                MutableState fallbackProvider = (MutableState) searchCommand.payload;
                Bundle bundle = fallbackAction.savedResults;
                Map requestCodeKeys = fallbackAction.requestCodeKeys;
                LinkedHashMap pendingResults = fallbackAction.pendingResults;
                Preconditions.checkParameterNotNull(resultKey, "key");
                LinkedHashMap keyRequestCodes = fallbackAction.keyRequestCodes;
                // A key gets a request code only once. If the key has none yet, candidates come
                // from a sequence built on DefaultValueSupplier kind 5, which yields a random int
                // in 65536..2147483647. The first candidate not already in requestCodeKeys is
                // stored in both maps, so the code-to-key and key-to-code maps stay inverse.
                // Registering the same key again keeps its existing code.
                if (keyRequestCodes.get(resultKey) == null) {
                    DefaultValueSupplier defaultValueSupplier = new DefaultValueSupplier(5);
                    GeneratedSequence generatedSequence = new GeneratedSequence(defaultValueSupplier, new TaggedFunction1(defaultValueSupplier, 3));
                    Iterator it = new OnceSequence(generatedSequence).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            // Reached only if the sequence ends before a free code turns up.
                            throw new NoSuchElementException("Sequence contains no element matching the predicate.");
                        }
                        Object next = it.next();
                        if (!requestCodeKeys.containsKey(((Number) next).intValue())) {
                            int intValue = ((Number) next).intValue();
                            requestCodeKeys.put(intValue, resultKey);
                            keyRequestCodes.put(resultKey, Integer.valueOf(intValue));
                            break;
                        }
                    }
                }
                // A later registration under the same key replaces this callback in the map.
                fallbackAction.callbacks.put(resultKey, new RegisteredCallback(searchCommand, galoisField));
                // A result that arrived while no callback was registered is delivered now. It is
                // removed before delivery so that a later registration under this key does not
                // receive it again. The handler is read from the store at this moment, so
                // whichever handler is current gets the result.
                if (pendingResults.containsKey(resultKey)) {
                    Object pending = pendingResults.get(resultKey);
                    pendingResults.remove(resultKey);
                    ((Function1) fallbackProvider.getValue()).invoke(pending);
                }
                Object parcelable;
                // On API 34 and later the saved bundle is read with the typed reader. Older
                // releases use the untyped getParcelable and drop any value that is not an
                // ActivityResult, so both paths yield an ActivityResult or null.
                if (Build.VERSION.SDK_INT >= 34) {
                    parcelable = BundleReader.readParcelable(bundle, resultKey);
                } else {
                    parcelable = bundle.getParcelable(resultKey);
                    if (!ActivityResult.class.isInstance(parcelable)) {
                        parcelable = null;
                    }
                }
                ActivityResult launchResult = (ActivityResult) parcelable;
                // A saved result is removed from the bundle before the GaloisField parses it and
                // the handler receives it, so it is delivered only once.
                if (launchResult != null) {
                    bundle.remove(resultKey);
                    ((Function1) fallbackProvider.getValue()).invoke(galoisField.parseResult(launchResult.getData(), launchResult.getResultCode()));
                }
                mailAccount.launcher = new RegisteredLauncher(fallbackAction, resultKey, galoisField);
                // The disposer reads mailAccount.launcher when it runs, not now. It therefore
                // unregisters whichever launcher the account holds at disposal, which is this one
                // unless something replaced it in between.
                return (androidx.compose.runtime.DisposableEffectResult) () -> mailAccount.launcher.unregister();
            case 1:
                FolderOverview folderOverview = (FolderOverview) this.owner;
                String newPrefix = (String) this.key;
                String anchor = (String) this.state;
                Position moveMode = (Position) this.context;
                String oldPrefix = (String) this.flow;
                Account account = (Account) obj;
                List folderOrder = account.folderOrder;
                Iterable paths = folderOverview.paths;
                // Each folder path in the overview is rewritten from oldPrefix to newPrefix using
                // the overview's separator, in the original order.
                ArrayList renamedPaths = new ArrayList(CapacityCalculator.sizeOrDefault(paths));
                Iterator pathIterator = paths.iterator();
                while (pathIterator.hasNext()) {
                    renamedPaths.add(MailUtils.replacePrefix((String) pathIterator.next(), oldPrefix, newPrefix, folderOverview.separator));
                }
                // Returns a copy of the account whose only newly computed argument is the folder
                // order. That order comes from reordering the old order with the renamed paths,
                // the new prefix, the anchor and the move mode. Every other argument passed here
                // is null, zero or false.
                return Account.copy(account, null, null, null, null, null, null, null, 0, 0, null, null, null, null, null,
                        0L, 0, false, false, false, false, null, null, 0, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, (ArrayList) MailUtils.reorderFolders(folderOrder, renamedPaths, newPrefix, anchor, moveMode), null, null, null,
                        null, -1, 4031);
            default:
                kotlinx.coroutines.CoroutineScope coroutineScopeHolder = (kotlinx.coroutines.CoroutineScope) this.owner;
                MutableState resultCallbackStore = (MutableState) this.flow;
                MutableState mailboxIdStore = (MutableState) this.state;
                Object lifecycleScope = this.key;
                Context context = (Context) this.context;
                ActivityResult result = (ActivityResult) obj;
                Preconditions.checkParameterNotNull(result, "result");
                ResultCallback resultCallback = (ResultCallback) resultCallbackStore.getValue();
                resultCallbackStore.setValue(null);
                String mailboxId = (String) mailboxIdStore.getValue();
                mailboxIdStore.setValue(null);
                // SuspendBlock kind 5 is gone: MailScreen's completeDocumentRequest answers the result.
                throw new UnsupportedOperationException("ContinuationStep stage 2 is built by no caller");
        }
    }

    /**
     * Stage 2 constructor. It puts the result-callback store in flow and the mailbox id store in
     * state, a slot order that differs from the other constructors.
     */
    public ContinuationStep(kotlinx.coroutines.CoroutineScope coroutineController, MutableState fallbackProvider, MutableState getMailboxId, Object lifecycleProvider, Context context) {
        this.stage = 2;
        this.owner = coroutineController;
        this.flow = fallbackProvider;
        this.state = getMailboxId;
        this.key = lifecycleProvider;
        this.context = context;
    }

    /**
     * Stage 1 constructor: key holds the new prefix and flow the old one, which is how invoke
     * reads them in stage 1.
     */
    public ContinuationStep(FolderOverview folderOverview, String newPrefix, String anchor, Position moveMode, String oldPrefix) {
        this.stage = 1;
        this.owner = folderOverview;
        this.key = newPrefix;
        this.state = anchor;
        this.context = moveMode;
        this.flow = oldPrefix;
    }
}
