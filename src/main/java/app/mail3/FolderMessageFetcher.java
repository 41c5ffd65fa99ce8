/*
 * Loads one page of message summaries from a mail folder, paging backwards from an anchor message
 * or from the newest message, and returns them as a MailPage with a cursor and a completion flag.
 * invoke builds a fresh instance bound to the given continuation and runs m with Unit. m connects
 * a Store through MailSessionManager, opens the folder read-only, works out a range of message
 * numbers, fetches envelope, flags, UID and threading headers for it in one batch, and turns each
 * kept message into a MailItem. The folder and the store are closed in finally blocks. Errors
 * while opening or reading headers are wrapped in StageException tagged with the stage, while
 * CancellationException passes through unwrapped.
 */
package app.mail3;

import jakarta.mail.Address;
import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.eclipse.angus.mail.imap.IMAPFolder;

/**
 * All request parameters are final; invoke copies them into a new instance for each run, so one
 * fetcher can be invoked repeatedly without sharing progress between runs.
 */
public final class FolderMessageFetcher extends r4.i_2 implements kotlin.jvm.functions.Function1<Object, Object> {
    public final MailSessionManager manager;
    public final Account account;
    public final String folderName;
    /**
     * UID of the message the page ends just before; null means the page ends at the newest message
     * in the folder.
     */
    public final String anchorUid;
    public final int pageSize;
    /**
     * When true, and also for any folder that is not an IMAPFolder, content info is not fetched,
     * attachment lists stay empty and the HTML flag stays false.
     */
    public final boolean headersOnly;

    public FolderMessageFetcher(MailSessionManager manager, Account account, String folderName, String anchorUid, int pageSize, boolean headersOnly, kotlin.coroutines.Continuation completion) {
        super(1, completion);
        this.manager = manager;
        this.account = account;
        this.folderName = folderName;
        this.anchorUid = anchorUid;
        this.pageSize = pageSize;
        this.headersOnly = headersOnly;
    }

    @Override
    public final Object invoke(Object obj) {
        // obj is the continuation; the copy starts with Unit as its result, so throwOnFailure in m
        // has nothing to rethrow on a fresh call.
        return new FolderMessageFetcher(this.manager, this.account, this.folderName, this.anchorUid, this.pageSize, this.headersOnly, (kotlin.coroutines.Continuation) obj).m(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object m(Object result) {
        try {
            // Rethrows if the value passed in carries a failure instead of running the fetch.
            kotlin.ResultKt.throwOnFailure(result);
            Account account = this.account;
            ProtocolType serviceType = account.protocol;
            // A new store connection is made for each call and closed by closeFinally below,
            // whether the fetch succeeds or fails.
            Store store = MailSessionManager.connectStore(manager, account);
            Throwable err = null;
            try {
                Folder folder = store.getFolder(folderName);
                try {
                    // Failures other than cancellation are reported with the stage they happened in
                    MailOperation stage = MailOperation.FOLDER;
                    try {
                        folder.open(Folder.READ_ONLY);
                    } catch (CancellationException e) {
                        // Cancellation is rethrown as is so that callers cancelling the fetch see
                        // a CancellationException, not a StageException.
                        throw e;
                    } catch (Exception e) {
                        // An exception that already carries a stage is rethrown so it is not
                        // wrapped a second time.
                        if (e instanceof StageException) {
                            throw e;
                        }
                        throw new StageException(stage, e, 0L);
                    }
                    // Message numbers in the open folder run from 1 to messageCount; the range
                    // below is built on that scale.
                    int messageCount = folder.getMessageCount();
                    String anchorUid = this.anchorUid;
                    Integer anchorNumber = null;
                    // The anchor is located by building a MailItem that carries only the account
                    // id, anchor UID and folder name, and asking MessageLookup.findMessage for its
                    // Message; any failure there becomes an IllegalStateException with a
                    // user-facing message, not a StageException.
                    if (anchorUid != null) {
                        try {
                            anchorNumber = MessageLookup.findMessage(folder, new MailItem("", account.accountId, anchorUid, folderName, "", "", "", 0L, false, null, null, null, null, null, false, null, null, false, 0, null, -256, 15), false).getMessageNumber();
                        } catch (Exception e) {
                            throw new IllegalStateException("フォルダー内容が変わりました。受信一覧を更新してから続きを読み込んでください", e);
                        }
                    }

                    // Pages backwards: up to pageSize messages ending just before the anchor message
                    int mark = (anchorNumber != null ? anchorNumber : messageCount + 1) - 1;
                    // Example: with 120 messages and no anchor, mark and last are 120; with an
                    // anchor at number 50, mark and last are 49; an anchor at number 1 gives 0, so
                    // there is no range and an empty page is returned.
                    int last = Math.min(messageCount, mark);
                    f5.b_2 range;
                    if (last < 1) {
                        range = null;
                    } else {
                        // The start is last minus the page length plus one, never below 1, where
                        // the length is what sb.b_2.t(pageSize, 1, 200) returns. Example: last 49
                        // with length 20 gives 30 to 49; last 10 with length 20 gives 1 to 10.
                        range = new f5.d_2(Math.max(1, last - sb.b_2.t(pageSize, 1, 200) + 1), last, 1);
                    }

                    ProtocolType imap = ProtocolType.IMAP;
                    java.util.List emptyList = m4.t_2.c;
                    if (range == null) {
                        // An empty result counts as complete only for IMAP, with no anchor and an
                        // empty folder; an empty page reached through an anchor is not complete
                        // and has no cursor.
                        boolean complete = serviceType == imap && anchorUid == null && messageCount == 0;
                        return new MailPage(emptyList, null, complete);
                    }

                    int first = range.c;
                    // getMessages takes both bounds inclusively, so this asks for exactly the
                    // range computed above.
                    Message[] messages = folder.getMessages(first, range.d);
                    // From here on, failures are reported as a HEADERS failure instead of a FOLDER
                    // failure.
                    stage = MailOperation.HEADERS;
                    List list;
                    try {
                        FetchProfile profile = new FetchProfile();
                        profile.add(FetchProfile.Item.ENVELOPE);
                        profile.add(FetchProfile.Item.FLAGS);
                        profile.add(UIDFolder.FetchProfileItem.UID);
                        // Content info is requested only when the attachments and the HTML part
                        // are read further down, that is for IMAP folders on a full load.
                        boolean imapFolder = folder instanceof IMAPFolder;
                        boolean headersOnly = this.headersOnly;
                        if (imapFolder && !headersOnly) {
                            profile.add(FetchProfile.Item.CONTENT_INFO);
                        }

                        // Naming these headers in the profile lets the same fetch bring the
                        // Message-ID and threading headers that are read for each message below.
                        profile.add("Message-ID");
                        profile.add("References");
                        profile.add("In-Reply-To");
                        folder.fetch(messages, profile);
                        kotlin.jvm.internal.Intrinsics.checkNotNull(messages);
                        ArrayList visible = new ArrayList<>();
                        for (Message message : messages) {
                            // On IMAP folders, messages flagged DELETED are dropped from the page;
                            // for other folder types every fetched message is kept.
                            if (!(folder instanceof IMAPFolder) || !message.isSet(Flags.Flag.DELETED)) {
                                visible.add(message);
                            }
                        }

                        ArrayList items = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(visible, 10));
                        int size = visible.size();
                        for (int index = 0; index < size; index++) {
                            Message mail = (Message) visible.get(index);
                            kotlin.jvm.internal.Intrinsics.checkNotNull(mail);
                            // This key is used both as the item's uid and as the last part of its
                            // key, and the same call produces the cursor further down.
                            String uid = MessageLookup.uniqueKey(folder, mail);
                            Address[] from = mail.getFrom();
                            Address sender;
                            if (from != null && from.length != 0) {
                                sender = from[0];
                            } else {
                                sender = null;
                            }

                            InternetAddress internet = sender instanceof InternetAddress ? (InternetAddress) sender : null;
                            List attachments;
                            if (folder instanceof IMAPFolder && !headersOnly) {
                                attachments = MimeAttachmentUtils.collectAttachments(mail, "", 0);
                            } else {
                                attachments = emptyList;
                            }

                            // Example: account "a1", folder "INBOX" and uid "42" give the key
                            // "a1/INBOX/42".
                            String key = account.accountId + "/" + folderName + "/" + uid;
                            String id = account.accountId;
                            String personal;
                            // The name shown falls back from the personal part to the bare
                            // address, then to an empty string when there is no InternetAddress
                            // sender, before going through MailUtils.displayName.
                            if (internet == null || (personal = internet.getPersonal()) == null) {
                                if (internet != null) {
                                    personal = internet.getAddress();
                                } else {
                                    personal = null;
                                }
                                if (personal == null) {
                                    personal = "";
                                }
                            }
                            String senderName = MailUtils.displayName(personal);

                            String senderAddress;
                            if (internet != null) {
                                senderAddress = internet.getAddress();
                            } else {
                                senderAddress = null;
                            }
                            if (senderAddress == null) {
                                senderAddress = "";
                            }

                            String subject = mail.getSubject();
                            if (subject == null) {
                                // A missing subject is replaced by a fixed label rather than left
                                // null.
                                subject = "（件名なし）";
                            }

                            long sentAt = MailMessageUtils.parseByteValue(mail, System.currentTimeMillis());
                            // A message counts as unread when its SEEN flag is not set.
                            boolean isUnread = !mail.isSet(Flags.Flag.SEEN);

                            // Only the first Message-ID value is used; a missing header gives an
                            // empty string.
                            String[] messageIds = mail.getHeader("Message-ID");
                            String messageId;
                            if (messageIds != null && messageIds.length != 0) {
                                messageId = messageIds[0];
                            } else {
                                messageId = null;
                            }
                            if (messageId == null) {
                                messageId = "";
                            }

                            // Thread reference: first References value, else first In-Reply-To value
                            String[] references = mail.getHeader("References");
                            String header;
                            if (references != null && references.length != 0) {
                                header = references[0];
                            } else {
                                header = null;
                            }
                            if (header == null) {
                                String[] inReplyTo = mail.getHeader("In-Reply-To");
                                if (inReplyTo != null && inReplyTo.length != 0) {
                                    header = inReplyTo[0];
                                } else {
                                    header = null;
                                }
                                if (header == null) {
                                    header = "";
                                }
                            }

                            int labels;
                            // Label ids come from the IMAP flags through ServerLabels.maxLabelId;
                            // other protocols get 0.
                            if (serviceType == imap) {
                                Flags flags = mail.getFlags();
                                labels = ServerLabels.maxLabelId(flags);
                            } else {
                                labels = 0;
                            }

                            Address[] rawReply = mail.getReplyTo();
                            String replyTo;
                            if (rawReply != null) {
                                // Addresses are joined with ", " and no prefix, suffix or limit,
                                // so two addresses become "a@x, b@y"; a missing header gives an
                                // empty string.
                                replyTo = kotlin.collections.ArraysKt.joinToString(rawReply, ", ", "", "", -1, "...", null);
                            } else {
                                replyTo = null;
                            }
                            if (replyTo == null) {
                                replyTo = "";
                            }

                            Address[] rawTo = mail.getRecipients(Message.RecipientType.TO);
                            String toRecipients;
                            if (rawTo != null) {
                                toRecipients = kotlin.collections.ArraysKt.joinToString(rawTo, ", ", "", "", -1, "...", null);
                            } else {
                                toRecipients = null;
                            }
                            if (toRecipients == null) {
                                toRecipients = "";
                            }

                            Address[] rawCc = mail.getRecipients(Message.RecipientType.CC);
                            String ccRecipients;
                            if (rawCc != null) {
                                ccRecipients = kotlin.collections.ArraysKt.joinToString(rawCc, ", ", "", "", -1, "...", null);
                            } else {
                                ccRecipients = null;
                            }
                            if (ccRecipients == null) {
                                ccRecipients = "";
                            }

                            // Attachments are only collected for IMAP full loads, so this is false
                            // for every other load.
                            boolean hasAttachments = !attachments.isEmpty();
                            boolean body;
                            // body (hasHtml) is true only for IMAP full loads where an HTML part is found.
                            if (folder instanceof IMAPFolder && !headersOnly && MailUtils.findHtmlPart(mail, 0) != null) {
                                body = true;
                            } else {
                                body = false;
                            }

                            items.add(new MailItem(key, id, uid, folderName, senderName, senderAddress, subject, sentAt, isUnread,
                                    null, messageId, header, toRecipients, ccRecipients, hasAttachments, null, attachments, body, labels, replyTo,
                                    -4577792, 2));
                        }
                        // The built list is copied into the list returned in the page.
                        list = kotlin.collections.CollectionsKt.toList(items);
                    } catch (CancellationException e) {
                        throw e;
                    } catch (Exception e) {
                        if (e instanceof StageException) {
                            throw e;
                        }
                        throw new StageException(stage, e, 0L);
                    }

                    String cursor;
                    // A cursor is only produced when messages older than this page remain. It is
                    // the key of messages[0], the lowest-numbered fetched message, taken from the
                    // full array before deleted ones were dropped. Example: for range 30 to 49 the
                    // cursor is the key of message 30, and a next call with it as anchorUid ends
                    // at 29.
                    if (first > 1) {
                        Message firstMessage;
                        if (messages.length == 0) {
                            firstMessage = null;
                        } else {
                            firstMessage = messages[0];
                        }
                        if (firstMessage != null) {
                            cursor = MessageLookup.uniqueKey(folder, firstMessage);
                        } else {
                            cursor = null;
                        }
                    } else {
                        cursor = null;
                    }

                    // The page is complete only for IMAP, with no anchor, when the range reached
                    // message 1; a page loaded after an anchor is never marked complete.
                    boolean complete = serviceType == imap && anchorUid == null && first == 1;
                    return new MailPage(list, cursor, complete);
                } finally {
                    // The isOpen check covers the case where open itself failed; close(false)
                    // closes without expunging.
                    if (folder.isOpen()) {
                        folder.close(false);
                    }
                }
            } catch (Throwable t) {
                // The failure is recorded so closeFinally can attach any error from closing the
                // store to it instead of replacing it.
                err = t;
                throw t;
            } finally {
                kotlin.jdk7.AutoCloseableKt.closeFinally(store, err);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked ones included, leaves m unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
