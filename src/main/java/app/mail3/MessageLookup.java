/*
 * Maps between cached MailItem records and live Jakarta Mail messages. withUidKey and uniqueKey
 * derive a stable key from the folder: "uidValidity:uid" for a UIDFolder and the UIDL string for
 * POP3. findMessage goes the other way: it fetches the message by that stored key and falls back
 * to a Message-ID header search that must yield exactly one exact match. StaleListException
 * signals that the message cannot be pinned down and DuplicateAccountException that several
 * candidates remain. filterUnambiguous works on cached items alone, and checked exceptions leave
 * through sneakyThrow.
 */
package app.mail3;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.search.HeaderTerm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.eclipse.angus.mail.pop3.POP3Folder;

public abstract class MessageLookup {

    /**
     * Returns item with itemId, uid and folder reset from the live folder. itemId joins accountId,
     * the folder's full name and the key with "/": account "acc", folder INBOX, validity 42 and
     * UID 7 give uid "42:7" and itemId "acc/INBOX/42:7". Folders of other types return item
     * unchanged.
     */
    public static final MailItem withUidKey(Folder folder, MailItem item, Message message) {
        try {
            String accountId = item.accountId;
            // POP3 folders are tested first; a message without a UIDL throws StaleListException,
            // because no stable key can be built.
            if (folder instanceof POP3Folder) {
                POP3Folder pop = (POP3Folder) folder;
                String uid = pop.getUID(message);
                if (uid == null) {
                    throw new StaleListException();
                }
                String itemId = accountId + "/" + pop.getFullName() + "/" + uid;
                String fullName = pop.getFullName();
                // The three values passed are the new itemId, uid and folder full name.
                return MailItem.copy(item, itemId, uid, fullName, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -14, 15);
            }
            if (!(folder instanceof UIDFolder)) {
                return item;
            }
            UIDFolder uidf = (UIDFolder) folder;
            String uidKey = uidf.getUIDValidity() + ":" + uidf.getUID(message);
            String itemId2 = accountId + "/" + folder.getFullName() + "/" + uidKey;
            String fullName2 = folder.getFullName();
            return MailItem.copy(item, itemId2, uidKey, fullName2, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -14, 15);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Looks the message up by its stored UID and, if that fails and searching is allowed,
     * by its Message-ID header.
     */
    public static final Message findMessage(Folder folder, MailItem item, boolean allowSearch) {
        try {
            String messageId = item.messageId;
            String uid = item.uid;
            if (folder instanceof UIDFolder) {
                // The stored key is "<uidValidity>:<uid>"
                Long validity = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.substringBefore(uid, ':', uid));
                long currentValidity = ((UIDFolder) folder).getUIDValidity();
                // A key from another UIDVALIDITY, or one that does not parse, skips the direct
                // fetch and goes straight to the Message-ID search.
                boolean isValidUid = validity != null && validity.longValue() == currentValidity;
                Long value = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.substringAfter(uid, ':', uid));
                if (isValidUid && value != null) {
                    try {
                        MailOperation category = MailOperation.UID;
                        Message byUid;
                        try {
                            if (false) {
                                throw (StageException) null;
                            }
                            // Failures here, except cancellation and an existing StageException,
                            // are wrapped as a StageException tagged MailOperation.UID.
                            byUid = ((UIDFolder) folder).getMessageByUID(value);
                        } catch (CancellationException e) {
                            throw e;
                        } catch (StageException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new StageException(category, e, 0L);
                        }
                        // A null result falls through to the Message-ID search.
                        if (byUid != null) {
                            return byUid;
                        }
                    } catch (Exception error) {
                        // Only errors that MailUtils.classifyProtocolError reports as
                        // FailureReason.MISSING fall through to the search; every other failure,
                        // including the wrapped StageException, propagates.
                        if (MailUtils.classifyProtocolError(error) != FailureReason.MISSING) {
                            throw error;
                        }
                    }
                }
                String header = kotlin.text.StringsKt.trim(messageId).toString();
                // The search needs allowSearch and a non-blank trimmed Message-ID of at most 998
                // characters; otherwise the lookup ends with StaleListException.
                if (!allowSearch || kotlin.text.StringsKt.isBlank(header) || header.length() > 998) {
                    throw new StaleListException();
                }
                // A control character anywhere in the Message-ID also ends the lookup with
                // StaleListException before any search is sent.
                for (int index = 0; index < header.length(); index++) {
                    if (Character.isISOControl(header.charAt(index))) {
                        throw new StaleListException();
                    }
                }
                Message[] found;
                try {
                    if (false) {
                        throw (StageException) null;
                    }
                    // HeaderTerm matches a substring and ignores case, so the hits are checked
                    // again below against the exact value.
                    found = MailSearchKt.findMessages(folder, new HeaderTerm("Message-ID", header));
                } catch (CancellationException e) {
                    throw e;
                } catch (StageException e) {
                    throw e;
                } catch (Exception e) {
                    throw new StageException(MailOperation.MID_SEARCH, e, 0L);
                }
                // More than 10 hits raise DuplicateAccountException before any headers are
                // fetched; exactly 10 hits still proceed.
                if (found.length > 10) {
                    throw new DuplicateAccountException();
                }
                if (found.length != 0) {
                    try {
                        if (false) {
                            throw (StageException) null;
                        }
                        // Prefetches Message-ID and UID for all hits together, so the loop below
                        // reads values that have already been loaded.
                        FetchProfile fetchProfile = new FetchProfile();
                        fetchProfile.add("Message-ID");
                        fetchProfile.add(UIDFolder.FetchProfileItem.UID);
                        folder.fetch(found, fetchProfile);
                    } catch (CancellationException e) {
                        throw e;
                    } catch (StageException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new StageException(MailOperation.REF_HEADERS, e, 0L);
                    }
                    ArrayList matches = new ArrayList<>();
                    // A hit counts only when its first Message-ID header, trimmed, equals the
                    // searched value exactly, including case; a hit without that header never
                    // matches.
                    for (Message candidate : found) {
                        String[] header2 = candidate.getHeader("Message-ID");
                        String mid = null;
                        String value2 = header2 != null ? (header2.length == 0 ? null : header2[0]) : null;
                        if (value2 != null) {
                            mid = kotlin.text.StringsKt.trim(value2).toString();
                        }
                        if (Intrinsics.areEqual(mid, header)) {
                            matches.add(candidate);
                        }
                    }
                    // Exactly one exact match is returned, two or more raise
                    // DuplicateAccountException, and none falls through to StaleListException.
                    if (matches.size() == 1) {
                        return (Message) CollectionsKt.single(matches);
                    }
                    if (matches.size() > 1) {
                        throw new DuplicateAccountException();
                    }
                }
                throw new StaleListException();
            }
            // Folders that are neither a UIDFolder nor a POP3Folder are rejected with
            // IllegalStateException.
            if (!(folder instanceof POP3Folder)) {
                throw new IllegalStateException("非対応のメールフォルダーです");
            }
            POP3Folder pop = (POP3Folder) folder;
            // The POP3 path loads every message, prefetches their UIDLs, then scans in order for
            // the stored uid, and the first equal UID wins; the cost grows with mailbox size.
            Message[] all = pop.getMessages();
            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(UIDFolder.FetchProfileItem.UID);
            pop.fetch(all, fetchProfile);
            Message matched = null;
            int length = all.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                Message candidate2 = all[i];
                if (Intrinsics.areEqual(pop.getUID(candidate2), uid)) {
                    matched = candidate2;
                    break;
                }
                i++;
            }
            if (matched != null) {
                return matched;
            }
            // Same guards as the UIDFolder path, but this search calls folder.search directly,
            // without the 10-hit cap or StageException wrapping.
            String header3 = kotlin.text.StringsKt.trim(messageId).toString();
            if (!allowSearch || kotlin.text.StringsKt.isBlank(header3) || header3.length() > 998) {
                throw new StaleListException();
            }
            for (int index = 0; index < header3.length(); index++) {
                if (Character.isISOControl(header3.charAt(index))) {
                    throw new StaleListException();
                }
            }
            Message[] searchResults = folder.search(new HeaderTerm("Message-ID", header3));
            ArrayList matches2 = new ArrayList<>();
            // Same exact-match filter and outcomes as above: one match is returned, several raise
            // DuplicateAccountException, and none raises StaleListException.
            for (Message candidate3 : searchResults) {
                String[] header4 = candidate3.getHeader("Message-ID");
                String mid2 = null;
                String value3 = header4 != null ? (header4.length == 0 ? null : header4[0]) : null;
                if (value3 != null) {
                    mid2 = kotlin.text.StringsKt.trim(value3).toString();
                }
                if (Intrinsics.areEqual(mid2, header3)) {
                    matches2.add(candidate3);
                }
            }
            if (matches2.size() == 1) {
                Object match = CollectionsKt.single(matches2);
                return (Message) match;
            }
            if (matches2.size() > 1) {
                throw new DuplicateAccountException();
            }
            throw new StaleListException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces the same key that withUidKey stores in uid: "uidValidity:uid" for a UIDFolder and
     * the UIDL for POP3. Unlike withUidKey, it tests UIDFolder first, and for an unsupported
     * folder or a missing UIDL it throws MessagingException instead of returning item or throwing
     * StaleListException.
     */
    public static final String uniqueKey(Folder folder, Message message) {
        try {
            if (folder instanceof UIDFolder) {
                UIDFolder uidf = (UIDFolder) folder;
                return uidf.getUIDValidity() + ":" + uidf.getUID(message);
            }
            if (!(folder instanceof POP3Folder)) {
                throw new MessagingException("安定したメールIDを取得できません");
            }
            String uid = ((POP3Folder) folder).getUID(message);
            if (uid == null) {
                throw new MessagingException("UIDLが必要です");
            }
            return uid;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the cached messages whose account, folder and Message-ID match exactly one of the
     * given items, where that item has another id but the same subject and address.
     */
    public static final ArrayList filterUnambiguous(Collection cached, List items) {
        ArrayList withMessageId = new ArrayList<>();
        // Items with a blank messageId are dropped, so a cached message can only match an item
        // that has a Message-ID.
        for (Object item : items) {
            if (!kotlin.text.StringsKt.isBlank(((MailItem) item).messageId)) {
                withMessageId.add(item);
            }
        }
        LinkedHashMap groups = new LinkedHashMap<>();
        for (Object item2 : withMessageId) {
            MailItem mailMessage = (MailItem) item2;
            // Triple compares component by component, so two items share a group only when
            // account, folder and trimmed Message-ID are all equal.
            Triple key = new Triple(mailMessage.accountId, mailMessage.folder, kotlin.text.StringsKt.trim(mailMessage.messageId).toString());
            Object value = groups.get(key);
            if (value == null) {
                value = new ArrayList<>();
                groups.put(key, value);
            }
            ((List) value).add(item2);
        }
        LinkedHashMap unique = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
            // Groups with two or more items are ambiguous and dropped. For example, if two items
            // both carry "<m1>" in the same account and folder, no cached message with "<m1>"
            // there is returned.
            if (((List) entry.getValue()).size() == 1) {
                unique.put(entry.getKey(), entry.getValue());
            }
        }
        LinkedHashMap uniqueByKey = new LinkedHashMap<>(MapsKt.mapCapacity(unique.size()));
        for (Map.Entry entry2 : (Set<Map.Entry>) unique.entrySet()) {
            uniqueByKey.put(entry2.getKey(), (MailItem) CollectionsKt.single((List) entry2.getValue()));
        }
        ArrayList result = new ArrayList<>();
        for (Object obj : cached) {
            MailItem mailMessage2 = (MailItem) obj;
            // The cached message's messageId is trimmed as well, so surrounding whitespace does
            // not prevent a match.
            Triple key2 = new Triple(mailMessage2.accountId, mailMessage2.folder, kotlin.text.StringsKt.trim(mailMessage2.messageId).toString());
            MailItem unique2 = (MailItem) uniqueByKey.get(key2);
            // The cached entry must be a different record, with another itemId, an exactly equal
            // subject and an address equal when case is ignored; an address that differs only in
            // letter case still matches.
            if (unique2 != null && !Intrinsics.areEqual(unique2.itemId, mailMessage2.itemId) && Intrinsics.areEqual(unique2.subject, mailMessage2.subject) && kotlin.text.StringsKt.equals(unique2.address, mailMessage2.address, true)) {
                result.add(obj);
            }
        }
        return result;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the erased cast performs no check and
        // the original throwable escapes unchanged; the method never returns, and the caller's
        // throw only satisfies flow analysis.
        throw (T) thrown;
    }
}
