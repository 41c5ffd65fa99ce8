/*
 * Moves an IMAP folder to a new full path as a suspendable one-argument function: invoke builds a
 * fresh copy bound to the given continuation and runs m, which opens a store for the account,
 * checks the source and destination, renames the folder and then subscribes to it. Each failed
 * check throws IllegalArgumentException before anything on the server changes; only a false return
 * from renameTo gives IllegalStateException. The store is closed on every path out of the inner
 * try.
 */
package app.mail3;

import jakarta.mail.Folder;
import jakarta.mail.Store;

public final class MoveFolderContinuation extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public final Account $account;
    public final String $folderName;
    public final String $newName;
    public final MailSessionManager $provider;
    public final boolean $toTrash;

    public MoveFolderContinuation(Account account, MailSessionManager mailSessionManager, String folderName, String newName, boolean toTrash, kotlin.coroutines.Continuation continuation) {
        super(1, continuation);
        this.$account = account;
        this.$provider = mailSessionManager;
        this.$folderName = folderName;
        this.$newName = newName;
        this.$toTrash = toTrash;
    }

    @Override
    public final Object invoke(Object obj) {
        return new MoveFolderContinuation(this.$account, this.$provider, this.$folderName, this.$newName, this.$toTrash, (kotlin.coroutines.Continuation) obj).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object m(Object obj) {
        try {
            kotlin.ResultKt.throwOnFailure(obj);
            Account account = this.$account;
            // Only IMAP accounts are accepted; any other protocol fails before a connection is
            // made.
            if (account.protocol != ProtocolType.IMAP) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            Store storeConnectStore = MailSessionManager.connectStore(this.$provider, account);
            Object result;
            try {
                Folder folder = storeConnectStore.getFolder(this.$folderName);
                if (!folder.exists()) {
                    throw new IllegalArgumentException("フォルダーがありません。一覧を更新してください");
                }
                // The server's hierarchy separator, not a fixed character, is used for every later
                // path split.
                char separator = (char) folder.getSeparator();
                if (FolderNames.isPathInScope(this.$account, this.$folderName, separator)) {
                    throw new IllegalArgumentException("標準フォルダーは移動できません");
                }
                String strTrimSeparator = MailUtils.parentPath(this.$newName, separator);
                if (MailUtils.isSubpath(separator, this.$folderName, strTrimSeparator)) {
                    throw new IllegalArgumentException("自分の中には移動できません");
                }
                // A destination parent that isInTrashOrJunk reports is refused unless toTrash is
                // set and the parent equals the account's trash role folder name, so the trash
                // folder itself is a valid target only for a move to trash.
                if (!MailUtils.isInTrashOrJunk(this.$account, strTrimSeparator, separator) || (this.$toTrash && strTrimSeparator.equals(MailUtils.roleFolderName(this.$account, FolderRole.TRASH)))) {
                    // Only the last segment of newName is validated; with no separator in it,
                    // substringAfterLast falls back to the whole name.
                    FolderNames.validateFolderName(kotlin.text.StringsKt.substringAfterLast(this.$newName, separator, this.$newName), new Character(separator));
                    // A blank parent means a top-level destination, so no parent existence check
                    // is made.
                    if (!kotlin.text.StringsKt.isBlank(strTrimSeparator) && !storeConnectStore.getFolder(strTrimSeparator).exists()) {
                        throw new IllegalArgumentException("移動先がありません");
                    }
                    Folder folder2 = storeConnectStore.getFolder(this.$newName);
                    if (folder2.exists()) {
                        throw new IllegalArgumentException("移動先に同じ名前のフォルダーがあります");
                    }
                    if (!folder.renameTo(folder2)) {
                        throw new IllegalStateException("フォルダーを移動できませんでした");
                    }
                    // A failed subscription does not undo the move; it is returned as the result.
                    Object subscribed;
                    try {
                        folder2.setSubscribed(true);
                        subscribed = kotlin.Unit.INSTANCE;
                    } catch (Throwable th) {
                        subscribed = kotlin.ResultKt.createFailure(th);
                    }
                    result = l4.k_2.box(subscribed);
                } else {
                    throw new IllegalArgumentException("このフォルダーへは移動できません");
                }
            } catch (Throwable th) {
                // Closes the store with the original throwable, so a failure while closing is
                // attached to it instead of replacing it, and then lets it propagate.
                try {
                    throw th;
                } finally {
                    kotlin.jdk7.AutoCloseableKt.closeFinally(storeConnectStore, th);
                }
            }
            kotlin.jdk7.AutoCloseableKt.closeFinally(storeConnectStore, null);
            return result;
        } catch (Throwable undeclared) {
            // Checked exceptions such as MessagingException leave m unchanged without being
            // declared.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
