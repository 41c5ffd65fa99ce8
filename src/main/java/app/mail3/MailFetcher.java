/*
 * Runs one of six operations on a single stored message as a resumable coroutine body: a full load
 * through a retrying folder helper, a locate-and-refresh, a raw header dump, an HTML body load, a
 * reply-to lookup, and a size-capped copy of the raw MIME source. invoke builds a fresh instance
 * bound to the caller's continuation with the same kind, connector, account and item, then runs m,
 * whose switch on kind picks the branch. Each branch opens its own Store through
 * MailSessionManager.connectStore and closes it with closeFinally before returning. The branches
 * that open a folder themselves close it in a finally block when it is still open. Results are
 * MailItem copies, a header string or a byte array, and every throwable leaves m through rethrow
 * without change of type.
 */
package app.mail3;

import jakarta.mail.Address;
import jakarta.mail.Folder;
import jakarta.mail.Header;
import jakarta.mail.Message;
import jakarta.mail.Part;
import jakarta.mail.Store;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.concurrent.CancellationException;

import org.eclipse.angus.mail.imap.IMAPMessage;
import org.eclipse.angus.mail.pop3.POP3Message;

/**
 * Suspend lambda that connects a store for the account and runs one operation on the mail item;
 * {@code kind} selects the operation.
 */
public final class MailFetcher extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * Chooses the branch of m; any value outside 0 to 4 falls to the last branch, which copies the
     * raw MIME source.
     */
    public final int kind;
    /**
     * connector, account and item are passed unchanged into each new instance made by invoke, and
     * the branches that open a folder themselves find it by item.folder.
     */
    public final MailSessionManager connector;
    public final Account account;
    public final MailItem item;

    public MailFetcher(MailSessionManager connector, Account account, MailItem item, kotlin.coroutines.Continuation continuation, int kind) {
        super(1, continuation);
        this.kind = kind;
        this.connector = connector;
        this.account = account;
        this.item = item;
    }

    /**
     * Makes a new instance tied to the given continuation instead of running this one, so the
     * stored fields act as a template; any kind other than 0 to 4 becomes 5, which reaches the
     * same default branch in m.
     */
    @Override
    public final Object invoke(Object arg) {
        kotlin.coroutines.Continuation continuation = (kotlin.coroutines.Continuation) arg;
        switch (kind) {
            case 0:
                return new MailFetcher(connector, account, item, continuation, 0).m(kotlin.Unit.INSTANCE);
            case 1:
                return new MailFetcher(connector, account, item, continuation, 1).m(kotlin.Unit.INSTANCE);
            case 2:
                return new MailFetcher(connector, account, item, continuation, 2).m(kotlin.Unit.INSTANCE);
            case 3:
                return new MailFetcher(connector, account, item, continuation, 3).m(kotlin.Unit.INSTANCE);
            case 4:
                return new MailFetcher(connector, account, item, continuation, 4).m(kotlin.Unit.INSTANCE);
            default:
                return new MailFetcher(connector, account, item, continuation, 5).m(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Object m(Object result) {
        // The outer catch sends every throwable through rethrow, so checked mail and I/O
        // exceptions leave m without a throws clause.
        try {
            switch (kind) {
                case 0: {
                    // A failure carried in the resume value is rethrown before any connection is
                    // opened; every branch starts this way.
                    kotlin.ResultKt.throwOnFailure(result);
                    try {
                        Store store = MailSessionManager.connectStore(connector, account);
                        MailItem loaded;
                        try {
                            // Folder handling and message lookup for this branch happen inside
                            // withFolderRetry and a FetchBlock built with kind 0, not in this
                            // method.
                            loaded = (MailItem) MailOperations.withFolderRetry(store, item, new FetchBlock(connector, account, item, 0));
                        } catch (Throwable e) {
                            // closeFinally closes the store and adds any close failure to e as
                            // suppressed, so e stays the error that is thrown.
                            kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                            throw e;
                        }
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                        return loaded;
                    } catch (Exception e) {
                        // Cancellation and stage failures pass through; anything else is reported as a BODY failure
                        if (e instanceof CancellationException || e instanceof StageException) {
                            throw e;
                        }
                        throw new StageException(MailOperation.BODY, e, 0L);
                    }
                }
                case 1: {
                    kotlin.ResultKt.throwOnFailure(result);
                    try {
                        Store store = MailSessionManager.connectStore(connector, account);
                        MailItem found;
                        try {
                            Folder folder = store.getFolder(item.folder);
                            try {
                                folder.open(1);
                                Message message = MessageLookup.findMessage(folder, item, true);
                                // The copy starts from the item returned by withUidKey, not from
                                // item, and takes its date from parseByteValue, which is given
                                // item.timestamp as its second argument.
                                found = MailItem.copy(MessageLookup.withUidKey(folder, item, message), null, null, null,
                                        MailMessageUtils.parseByteValue(message, item.timestamp), false, null, false, null, false, null, 0, null,
                                        null, false, null, false, null, 1, null, 0L, null, false, null, 0, 0L, null,
                                        false, -67108993, 15);
                            } finally {
                                // The isOpen check lets this finally run after a failed open
                                // without a second error from close; false asks close not to
                                // expunge.
                                if (folder.isOpen()) {
                                    folder.close(false);
                                }
                            }
                        } catch (Throwable e) {
                            kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                            throw e;
                        }
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                        return found;
                    } catch (Exception e) {
                        // Cancellation and stage failures pass through; anything else is reported as a FIND failure
                        if (e instanceof CancellationException || e instanceof StageException) {
                            throw e;
                        }
                        throw new StageException(MailOperation.FIND, e, 0L);
                    }
                }
                case 2: {
                    kotlin.ResultKt.throwOnFailure(result);
                    // Unlike branches 0 and 1, this branch, branch 3 and the default branch do not
                    // wrap failures in StageException, so connection, lookup and size errors reach
                    // the caller in their own type.
                    Store store = MailSessionManager.connectStore(connector, account);
                    String headers;
                    try {
                        Folder folder = store.getFolder(item.folder);
                        try {
                            folder.open(1);
                            Part part = MessageLookup.findMessage(folder, item, true);
                            StringBuilder sb = new StringBuilder();
                            // Headers are written one per line as name, colon, space and value,
                            // each ended with CRLF, in the order getAllHeaders yields them, with
                            // values appended as returned.
                            Enumeration<Header> allHeaders = part.getAllHeaders();
                            while (allHeaders.hasMoreElements()) {
                                Header nextElement = allHeaders.nextElement();
                                sb.append(nextElement.getName());
                                sb.append(": ");
                                sb.append(nextElement.getValue());
                                sb.append("\r\n");
                                // Header block is capped at 256 KiB
                                if (sb.length() > 262144) {
                                    // The limit is checked after each header is appended, so a
                                    // header that takes the text past 262144 characters fails the
                                    // whole call rather than being cut; characters are counted,
                                    // not bytes.
                                    throw new IllegalArgumentException("メールヘッダが大きすぎます");
                                }
                            }
                            headers = sb.toString();
                        } finally {
                            if (folder.isOpen()) {
                                folder.close(false);
                            }
                        }
                        kotlin.jvm.internal.Intrinsics.checkNotNull(headers);
                    } catch (Throwable e) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                        throw e;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                    return headers;
                }
                case 3: {
                    kotlin.ResultKt.throwOnFailure(result);
                    Store store = MailSessionManager.connectStore(connector, account);
                    MailItem loaded;
                    try {
                        Folder folder = store.getFolder(item.folder);
                        try {
                            folder.open(1);
                            Message message = MessageLookup.findMessage(folder, item, true);
                            // POP3 downloads are limited to 10 MiB
                            if (account.protocol == ProtocolType.POP3 && message.getSize() > 10485760) {
                                // Only POP3 accounts are limited here; 10485760 is 10 × 1024 ×
                                // 1024, so a message of exactly 10485760 bytes passes and 10485761
                                // fails.
                                throw new IllegalArgumentException("POP3のメール取得は10MBまでです");
                            }
                            Part part = MailUtils.findHtmlPart(message, 0);
                            // With no HTML part the HTML becomes an empty string and is still
                            // marked as loaded, so callers do not retry the fetch.
                            if (part == null) {
                                // This copy starts from item itself, so neither withUidKey nor
                                // parseByteValue is applied when there is no HTML part.
                                loaded = MailItem.copy(item, null, null, null, 0L, false, null, false, null, false, null,
                                        0, null, null, false, "", true, m4.t_2.c, 0, null, 0L, null, false,
                                        null, 0, 0L, null, false, -62914561, 15);
                            } else {
                                // The decode is given item.charsetOverride and returns the text
                                // together with a charset; that charset goes into the copy through
                                // the local named summary.
                                DecodedMailText parsed = CharsetDetector.decodePart(part, item.charsetOverride);
                                MailItem found = MessageLookup.withUidKey(folder, item, message);
                                long date = MailMessageUtils.parseByteValue(message, item.timestamp);
                                String text = parsed.text;
                                String summary = parsed.charset;
                                // Inline images are collected from the whole message rather than
                                // from the HTML part alone.
                                loaded = MailItem.copy(found, null, null, null, date, false, null, false, null, false, null, 0,
                                        null, null, true, text, true, MailUtils.collectInlineImages(message, "", 0), 1, null, 0L, null,
                                        false, summary, 0, 0L, null, false, 2017460095, 15);
                            }
                        } finally {
                            if (folder.isOpen()) {
                                folder.close(false);
                            }
                        }
                    } catch (Throwable e) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                        throw e;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                    return loaded;
                }
                case 4: {
                    kotlin.ResultKt.throwOnFailure(result);
                    Store store = MailSessionManager.connectStore(connector, account);
                    MailItem loaded;
                    try {
                        Folder folder = store.getFolder(item.folder);
                        try {
                            // Only a failed open is reported as a FOLDER stage failure;
                            // cancellation and existing stage failures pass through, and errors
                            // after the open are not wrapped.
                            try {
                                folder.open(1);
                            } catch (Exception e) {
                                if (e instanceof CancellationException || e instanceof StageException) {
                                    throw e;
                                }
                                throw new StageException(MailOperation.FOLDER, e, 0L);
                            }
                            Address[] replyTo = MessageLookup.findMessage(folder, item, true).getReplyTo();
                            String replyToText;
                            // The addresses are joined with ", " and a limit of -1, which means no
                            // limit, so the "..." marker is never added; two addresses A and B
                            // give "A, B".
                            if (replyTo != null) {
                                replyToText = kotlin.collections.ArraysKt.joinToString(replyTo, ", ", "", "", -1, "...", null);
                            } else {
                                replyToText = null;
                            }
                            // The copy starts from item itself, and a null reply-to list is stored
                            // as an empty string rather than null.
                            loaded = MailItem.copy(item, null, null, null, 0L, false, null, false,
                                    null, false, null, 0, null, null, false, null, false,
                                    null, 0, null, 0L, null, false, null, 0, 0L,
                                    replyToText == null ? "" : replyToText, true, -1, 3);
                        } finally {
                            if (folder.isOpen()) {
                                folder.close(false);
                            }
                        }
                    } catch (Throwable e) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                        throw e;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                    return loaded;
                }
                default: {
                    kotlin.ResultKt.throwOnFailure(result);
                    Store store = MailSessionManager.connectStore(connector, account);
                    byte[] byteArray;
                    try {
                        Folder folder = store.getFolder(item.folder);
                        try {
                            folder.open(1);
                            Part findMessage = MessageLookup.findMessage(folder, item, true);
                            // Original MIME source is limited to 8 MiB
                            int size = findMessage.getSize();
                            // The reported size is checked before any data is read: -1 or any size
                            // above 8388608 bytes is refused, so 8388608 passes and 8388609 fails.
                            if (size < 0 || size >= 8388609) {
                                throw new IllegalArgumentException("SIGNATURE_SIZE_LIMIT");
                            }
                            InputStream mimeStream;
                            // Only IMAP and POP3 messages give a raw stream here; for IMAP,
                            // setPeek(true) keeps the fetch from setting the seen flag, and any
                            // other message type is refused.
                            if (findMessage instanceof IMAPMessage) {
                                ((IMAPMessage) findMessage).setPeek(true);
                                mimeStream = ((IMAPMessage) findMessage).getMimeStream();
                            } else if (findMessage instanceof POP3Message) {
                                mimeStream = ((POP3Message) findMessage).getMimeStream();
                            } else {
                                throw new IllegalStateException("SIGNATURE_ORIGINAL_REQUIRED");
                            }
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Data is read in 16384-byte chunks and the coroutine job is
                                // checked before each read, so a cancelled job stops the download
                                // with CancellationException between chunks.
                                byte[] bArr = new byte[16384];
                                while (true) {
                                    kotlin.coroutines.CoroutineContext d = this.getContext();
                                    kotlin.jvm.internal.Intrinsics.checkNotNull(d);
                                    kotlinx.coroutines.JobKt.ensureActive(d);
                                    int read = mimeStream.read(bArr);
                                    if (read < 0) {
                                        break;
                                    }
                                    // The running total is checked before writing because the
                                    // check above relies on the reported size, not on the bytes
                                    // read; with 8380000 bytes held, a full 16384-byte read gives
                                    // 8396384 and fails, so the buffer never exceeds 8388608.
                                    if (byteArrayOutputStream.size() + read > 8388608) {
                                        throw new IllegalArgumentException("SIGNATURE_SIZE_LIMIT");
                                    }
                                    byteArrayOutputStream.write(bArr, 0, read);
                                }
                                byteArray = byteArrayOutputStream.toByteArray();
                            } catch (Throwable e) {
                                // On failure the stream and the error go to qb.h_2.m before the
                                // error is rethrown; on success the stream is closed directly
                                // below.
                                qb.h_2.m(mimeStream, e);
                                throw e;
                            }
                            // The stream is closed before the finally below closes the folder.
                            mimeStream.close();
                        } finally {
                            if (folder.isOpen()) {
                                folder.close(false);
                            }
                        }
                    } catch (Throwable e) {
                        kotlin.jdk7.AutoCloseableKt.closeFinally(store, e);
                        throw e;
                    }
                    kotlin.jdk7.AutoCloseableKt.closeFinally(store, null);
                    // The returned array holds at most 8388608 bytes.
                    return byteArray;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // declared RuntimeException return only lets callers write throw rethrow(...) so the
        // compiler sees the method end there.
        throw (T) thrown;
    }
}
