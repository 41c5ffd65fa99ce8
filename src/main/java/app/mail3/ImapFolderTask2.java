/*
 * Runs one blocking mail-server job for an account, chosen by kind: a connection check, a
 * folder-name list, the sent folder's full name, or a folder overview. invoke takes a
 * continuation, builds a fresh task with the same account, connector and kind, and runs its
 * invokeSuspend at once with Unit. Branches that connect open a Store through
 * MailSessionManager.connectStore and close it through DebugLog.closeFinally on both the normal
 * and the failure path, passing the throwable on failure.
 */
package app.mail3;

import app.runtime.TaggedFunction1;
import jakarta.mail.Store;

import java.util.ArrayList;
import java.util.List;

import base.UnitValue;
import collections.CapacityCalculator;
import collections.CollectionUtils;
import collections.FolderSafetyCheck;
import coroutineimpl.SuspendLambda;
import kotlin.coroutines.Continuation;
import functions.Function1;
import shared.Compat;
import support.DebugLog;
import text.StringChecks;

public final class ImapFolderTask2 extends SuspendLambda implements Function1<Object, Object> {
    // 0 checks the connection, 1 lists folder names, 2 resolves the sent folder, 3 builds the folder overview.
    public final int kind;
    public final Account $account;
    public final MailSessionManager $connector;

    public ImapFolderTask2(Account account, MailSessionManager connector, Continuation continuation, int kind) {
        super(1, continuation);
        this.kind = kind;
        this.$account = account;
        this.$connector = connector;
    }

    /**
     * Sets the same three fields as the other constructor with connector first; invoke uses this
     * order for kinds 0 and 3.
     */
    public ImapFolderTask2(MailSessionManager connector, Account account, Continuation continuation, int kind) {
        super(1, continuation);
        this.kind = kind;
        this.$connector = connector;
        this.$account = account;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any kind other than 0, 1 or 2 builds a kind 3 task, which matches the default branch of
        // invokeSuspend.
        int kind = this.kind;
        Continuation continuation = (Continuation) obj;
        switch (kind) {
            case 0: {
                Account account = this.$account;
                // Kind 0 ignores what invokeSuspend returns and gives back Unit; for this kind
                // invokeSuspend also ends with Unit unless it throws.
                ImapFolderTask2 task = new ImapFolderTask2(this.$connector, account, continuation, 0);
                kotlin.Unit unit = UnitValue.INSTANCE;
                task.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                MailSessionManager connector = this.$connector;
                return new ImapFolderTask2(this.$account, connector, continuation, 1).invokeSuspend(UnitValue.INSTANCE);
            }
            case 2: {
                MailSessionManager connector = this.$connector;
                return new ImapFolderTask2(this.$account, connector, continuation, 2).invokeSuspend(UnitValue.INSTANCE);
            }
            default: {
                Account account = this.$account;
                return new ImapFolderTask2(this.$connector, account, continuation, 3).invokeSuspend(UnitValue.INSTANCE);
            }
        }
    }

    @Override // coroutineimpl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0: {
                DebugLog.throwOnFailure(obj);
                MailSessionManager connector = this.$connector;
                Account account = this.$account;
                Store store = MailSessionManager.connectStore(connector, account);
                try {
                    // A missing INBOX fails the check with IllegalStateException, and the catch
                    // below closes the store before the exception leaves.
                    if (!store.getFolder("INBOX").exists()) {
                        throw new IllegalStateException("INBOXが見つかりません");
                    }
                    ProtocolType protocol = account.protocol;
                    String root = account.root;
                    // The root is checked only for IMAP accounts with a non-blank root, so POP3
                    // accounts and an empty root skip this listing.
                    if (protocol == ProtocolType.IMAP && !StringChecks.isBlank(root)) {
                        // Listing below the configured root checks that it can be opened.
                        MailUtils.listFolderNames(store, root);
                    }
                } catch (Throwable th) {
                    // Rethrows the original throwable unchanged while the finally closes the store
                    // with it, so the caller sees the real connection or folder error.
                    try {
                        throw rethrowUnchecked(th);
                    } finally {
                        DebugLog.closeFinally(store, th);
                    }
                }
                // The store is closed before the transport is opened, so this check holds at most
                // one connection at a time and a store failure ends it before the sending server
                // is contacted.
                DebugLog.closeFinally(store, null);
                // When isMicrosoft is false, the transport is opened and closed right away only to
                // prove that it connects, and a failure to connect propagates.
                if (!account.isMicrosoft()) {
                    DebugLog.closeFinally(MailSessionManager.connectTransport(connector, account), null);
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                DebugLog.throwOnFailure(obj);
                Account account = this.$account;
                List folderNames;
                // POP3 has only an INBOX, so this returns a one-item list without connecting.
                if (account.protocol == ProtocolType.POP3) {
                    folderNames = Compat.singletonList("INBOX");
                } else {
                    Store store = MailSessionManager.connectStore(this.$connector, account);
                    try {
                        // Lists the names below account.root; every protocol other than POP3
                        // reaches this path.
                        folderNames = MailUtils.listFolderNames(store, account.root);
                    } catch (Throwable th) {
                        try {
                            throw rethrowUnchecked(th);
                        } finally {
                            DebugLog.closeFinally(store, th);
                        }
                    }
                    DebugLog.closeFinally(store, null);
                }
                return folderNames;
            }
            case 2: {
                DebugLog.throwOnFailure(obj);
                Account account = this.$account;
                // Only IMAP is accepted, and any other protocol throws IllegalArgumentException
                // before a store is opened.
                if (account.protocol != ProtocolType.IMAP) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                MailSessionManager connector = this.$connector;
                Store store = MailSessionManager.connectStore(connector, account);
                String fullName;
                try {
                    // Only the full name of the resolved sent folder is kept, so the returned
                    // String stays usable after the store is closed.
                    fullName = MailSessionManager.resolveSentFolder(connector, store, account).getFullName();
                } catch (Throwable th) {
                    try {
                        throw rethrowUnchecked(th);
                    } finally {
                        DebugLog.closeFinally(store, th);
                    }
                }
                DebugLog.closeFinally(store, null);
                return fullName;
            }
            default: {
                DebugLog.throwOnFailure(obj);
                MailSessionManager connector = this.$connector;
                Account account = this.$account;
                Store store = MailSessionManager.connectStore(connector, account);
                FolderOverview folderOverview;
                try {
                    // An empty root lists the whole folder tree, which is then narrowed in three
                    // passes: selectable folders, the folders to search given the junk and trash
                    // names, and those that pass the reachability function bound to this store.
                    List<FolderInfo> folderInfos = MailUtils.listFolderInfos(store, "");
                    // The separator comes from the store's default folder and goes both to
                    // foldersToSearch and into the overview.
                    char separator = store.getDefaultFolder().getSeparator();
                    ArrayList selectableInfos = new ArrayList();
                    for (FolderInfo folderInfo : folderInfos) {
                        if (folderInfo.selectable) {
                            selectableInfos.add(folderInfo);
                        }
                    }
                    ArrayList paths = new ArrayList(CapacityCalculator.collectionSizeOrDefault(selectableInfos));
                    for (Object folderInfo : selectableInfos) {
                        paths.add(((FolderInfo) folderInfo).path);
                    }
                    List pathList = CollectionUtils.listCopy(paths);
                    char c = (char) separator;
                    ArrayList visiblePaths = MailUtilsKt.keepReachableFolders(
                            MailUtilsKt.foldersToSearch(pathList, c, MailUtils.roleFolderName(account, FolderRole.JUNK),
                                    MailUtils.roleFolderName(account, FolderRole.TRASH)),
                            (kotlin.jvm.functions.Function1) new TaggedFunction1(store, 5));
                    java.util.Map folderSafetyCheck = FolderSafetyCheck.INSTANCE;
                    ArrayList visibleInfos = new ArrayList();
                    // Infos are taken from the full listing in its order, keeping those whose path
                    // survived the filters; contains on an ArrayList scans the list once for each
                    // folder.
                    for (FolderInfo folderInfo : folderInfos) {
                        if (visiblePaths.contains(folderInfo.path)) {
                            visibleInfos.add(folderInfo);
                        }
                    }
                    folderOverview = new FolderOverview(visiblePaths, c, folderSafetyCheck, visibleInfos);
                } catch (Throwable th) {
                    try {
                        throw rethrowUnchecked(th);
                    } finally {
                        DebugLog.closeFinally(store, th);
                    }
                }
                DebugLog.closeFinally(store, null);
                return folderOverview;
            }
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
