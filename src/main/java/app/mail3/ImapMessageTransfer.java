/*
 * Moves selected mail items between IMAP folders, and loads pages of a folder's messages as
 * MailItem values. transferMessages turns items into server messages through toMessageArray. It
 * then either moves them or, when only UIDPLUS is available, copies them and deletes and expunges
 * the originals, and maps any returned UIDs back to the items by position. loadMessagePage reads
 * forward from a NotificationCursor holding UIDVALIDITY and a last UID, returning up to 30
 * messages and the next cursor. Server failures are wrapped as StageException tagged with a
 * MailOperation, while cancellation passes through unwrapped.
 */
package app.mail3;

import jakarta.mail.Address;
import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import org.eclipse.angus.mail.imap.AppendUID;
import org.eclipse.angus.mail.imap.IMAPFolder;

public abstract class ImapMessageTransfer {
   /**
    * Returns one entry per selected item, in the same order: a copy re-keyed to the target folder
    * when a usable UID came back for it, otherwise null. Without useMove, useUidPlus must be true,
    * since that path removes originals only after checking the UIDs of the copies. Every
    * throwable, checked or not, leaves through rethrow unchanged.
    */
   public static final ArrayList<MailItem> transferMessages(IMAPFolder folder, ArrayList selected, Folder target, boolean useMove, boolean useUidPlus) {
      try {
         // Folders are compared by full name, so a target with the same full name as the source is
         // rejected before anything is touched on the server.
         if (Intrinsics.areEqual(target.getFullName(), folder.getFullName())) {
            throw new IllegalArgumentException("現在と同じフォルダーです");
         }
         // Fails with IllegalArgumentException unless 1 to 30 items are given and all belong to
         // this folder; the array keeps the order of selected, which the UID mapping below relies
         // on.
         Message[] messages = toMessageArray(folder, selected);
         int index = 0;
         AppendUID[] uids;
         // Leaving this block with break done keeps the UIDs just obtained; falling off its end
         // runs the final assignment, so uids is null and every result entry is null.
         done: {
            if (!useMove) {
               if (!useUidPlus) {
                  throw new IllegalStateException("このサーバーは安全な移動に必要なMOVEまたはUIDPLUSに対応していません");
               }

               try {
                  MailOperation operation = MailOperation.COPY;
                  try {
                     uids = folder.copyUIDMessages(messages, target);
                  } catch (CancellationException e) {
                     // Cancellation is rethrown as is so callers still see it as cancellation;
                     // other failures become a StageException tagged COPY, and one that is already
                     // a StageException is not wrapped twice.
                     throw e;
                  } catch (Exception e) {
                     if (e instanceof StageException) {
                        throw e;
                     }

                     throw new StageException(operation, e, 0L);
                  }
               } catch (StageException e) {
                  // Only a wrapped NullPointerException is turned into IllegalStateException, kept
                  // as the cause; no original has been flagged for deletion at this point.
                  if (!(e.getCause() instanceof NullPointerException)) {
                     throw e;
                  }

                  throw new IllegalStateException("コピー後の識別情報を確認できないため、元メールを残しました。一覧を確認してください", e);
               }

               // the originals are only removed once every copy has a valid, distinct UID
               check: {
                  if (uids != null && uids.length == messages.length) {
                     for (AppendUID uid : uids) {
                        if (uid == null || uid.uid <= 0L || uid.uidvalidity <= 0L) {
                           break check;
                        }
                     }

                     ArrayList copiedUids = new ArrayList<>(uids.length);
                     for (AppendUID uid : uids) {
                        copiedUids.add(Long.valueOf(uid.uid));
                     }

                     // Guards against repeated UIDs: for two messages, UIDs 5 and 5 give one
                     // distinct value, 1 is not 2, and the originals are kept.
                     if (kotlin.collections.CollectionsKt.distinct(copiedUids).size() == messages.length) {
                        try {
                           // Only the messages just copied are flagged DELETED and expunged; a
                           // failure here is tagged MOVE_REMOVE, and the copies already exist in
                           // the target.
                           folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
                           folder.expunge(messages);
                           break done;
                        } catch (CancellationException e) {
                           throw e;
                        } catch (Exception e) {
                           if (e instanceof StageException) {
                              throw e;
                           }

                           throw new StageException(MailOperation.MOVE_REMOVE, e, 0L);
                        }
                     }
                  }
               }

               // Reached when any UID check fails, so the copies may sit in the target while the
               // originals remain in the source.
               throw new IllegalStateException("コピー後の識別情報を確認できないため、元メールを残しました。一覧を確認してください");
            }

            MailOperation operation = MailOperation.MOVE;
            // With UIDPLUS the move also returns UIDs; any failure other than a wrapped
            // NullPointerException is rethrown.
            if (useUidPlus) {
               StageException failure;
               try {
                  try {
                     uids = folder.moveUIDMessages(messages, target);
                     break done;
                  } catch (CancellationException e) {
                     throw e;
                  } catch (Exception e) {
                     if (e instanceof StageException) {
                        throw e;
                     }

                     throw new StageException(operation, e, 0L);
                  }
               } catch (StageException e) {
                  failure = e;
               }

               // the move went through but the server gave no usable UIDs
               if (!(failure.getCause() instanceof NullPointerException)) {
                  throw failure;
               }
            } else {
               // This move returns no UIDs, so execution falls through to the null assignment
               // below.
               try {
                  folder.moveMessages(messages, target);
               } catch (CancellationException e) {
                  throw e;
               } catch (Exception e) {
                  if (e instanceof StageException) {
                     throw e;
                  }

                  throw new StageException(operation, e, 0L);
               }
            }

            uids = null;
         }

         // Entries line up with selected by position, and index advances once per item, so
         // uids[index] belongs to selected[index].
         ArrayList moved = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selected, 10));
         int size = selected.size();
         int position = 0;

         while (position < size) {
            Object item = selected.get(position);
            position++;
            int next = index + 1;
            if (index < 0) {
               a.a_2.Q0();
               throw null;
            }

            MailItem message = (MailItem) item;
            MailItem copied;
            if (uids != null) {
               AppendUID uid;
               // If the server returned fewer UIDs than items, the items past the end get null.
               if (index >= 0 && index < uids.length) {
                  uid = uids[index];
               } else {
                  uid = null;
               }

               if (uid != null) {
                  // A UID of zero or below is treated as unknown, and the entry becomes null.
                  if (uid.uid <= 0L) {
                     uid = null;
                  }

                  if (uid != null) {
                     // For UIDVALIDITY 7, UID 42, account "acc" and target "Archive", uidKey is
                     // "7:42" and id is "acc/Archive/7:42".
                     String uidKey = uid.uidvalidity + ":" + uid.uid;
                     String id = message.accountId + "/" + target.getFullName() + "/" + uidKey;
                     String fullName = target.getFullName();
                     Intrinsics.checkNotNullExpressionValue(fullName, "getFullName(...)");
                     copied = MailItem.copy(message, id, uidKey, fullName, 0L, false, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -14, 15);
                  } else {
                     copied = null;
                  }
               } else {
                  copied = null;
               }
            } else {
               copied = null;
            }

            // Null entries are added, not skipped, so callers must expect nulls wherever the new
            // location is unknown.
            moved.add(copied);
            index = next;
         }

         return moved;
      } catch (Throwable thrown) {
         // rethrow never returns; writing throw lets this method compile without declaring checked
         // exceptions.
         throw rethrow(thrown);
      }
   }

   /**
    * Pages forward from after in UID order. With no cursor, or a cursor from another UIDVALIDITY,
    * it resets and returns the newest 30 messages by sequence number. Deleted messages are
    * dropped, and the returned cursor marks where the next call starts.
    */
   public static final NotificationPage loadMessagePage(IMAPFolder folder, Account account, NotificationCursor after) throws MessagingException {
      Intrinsics.checkNotNullParameter(account, "a");
      long uidValidity = folder.getUIDValidity();
      long uidNext = folder.getUIDNext();
      long lastUid;
      // The highest existing UID is UIDNEXT minus one when the server reports it: UIDNEXT 501
      // gives 500. Otherwise it is the UID of the last message, or 0 for an empty folder.
      if (uidNext > 0L) {
         lastUid = uidNext - 1L;
      } else if (folder.getMessageCount() > 0) {
         lastUid = folder.getUID(folder.getMessage(folder.getMessageCount()));
      } else {
         lastUid = 0L;
      }

      boolean reset;
      // UIDs are only comparable within one UIDVALIDITY, so a cursor from another validity cannot
      // be resumed.
      if (after != null && after.validity == uidValidity) {
         reset = false;
      } else {
         reset = true;
      }

      long afterUid;
      if (reset) {
         afterUid = 0L;
      } else {
         Intrinsics.checkNotNull(after);
         afterUid = after.uid;
      }

      Message[] messages;
      if (reset) {
         int messageCount = folder.getMessageCount();
         if (messageCount == 0) {
            messages = new Message[0];
         } else {
            // With 100 messages this asks for 71 to 100; with 10 messages, Math.max keeps the
            // start at 1 and it asks for 1 to 10.
            messages = folder.getMessages(Math.max(1, messageCount - 29), messageCount);
         }
      } else if (afterUid >= lastUid) {
         // A cursor already at or past lastUid means nothing new, so no server call is made.
         messages = new Message[0];
      } else {
         Message[] messagesByUid = folder.getMessagesByUID(1L + afterUid, lastUid);
         Intrinsics.checkNotNullExpressionValue(messagesByUid, "getMessagesByUID(...)");
         // Nulls are dropped because a UID in the range may have no message.
         messages = (Message[]) kotlin.collections.ArraysKt.filterNotNull(messagesByUid).toArray(new Message[0]);
      }

      Intrinsics.checkNotNull(messages);
      if (messages.length != 0) {
         // UIDs are fetched in one round trip before the filter and sort below call getUID on each
         // message.
         FetchProfile profile = new FetchProfile();
         profile.add(UIDFolder.FetchProfileItem.UID);
         folder.fetch(messages, profile);
      }

      ArrayList candidates = new ArrayList<>();
      for (Message message : messages) {
         // Keeps only UIDs in (afterUid, lastUid]. On reset, anything above lastUid is excluded as
         // well, so messages that arrive during the call fall to the next call instead of being
         // skipped by the cursor.
         if (folder.getUID(message) <= lastUid && (reset || folder.getUID(message) > afterUid)) {
            candidates.add(message);
         }
      }

      List sorted = kotlin.collections.CollectionsKt.sortedWith(candidates, new UidComparator(folder, 0));
      // Ordering comes from UidComparator; at most 30 of the sorted candidates form the page.
      Message[] page = (Message[]) kotlin.collections.CollectionsKt.take(sorted, 30).toArray(new Message[0]);
      if (page.length != 0) {
         // Envelope, flags and the two headers are fetched for the page only, not for every
         // candidate.
         FetchProfile profile = new FetchProfile();
         profile.add(FetchProfile.Item.ENVELOPE);
         profile.add(FetchProfile.Item.FLAGS);
         profile.add("Message-ID");
         profile.add("References");
         folder.fetch(page, profile);
      }

      ArrayList visible = new ArrayList<>();
      for (Message message : page) {
         // Deleted messages are dropped after the 30 are taken, so a page can hold fewer than 30
         // items even when hasMore is true, and the cursor still moves past them.
         if (!message.isSet(Flags.Flag.DELETED)) {
            visible.add(message);
         }
      }

      ArrayList result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(visible, 10));
      int size = visible.size();
      int i = 0;

      while (i < size) {
         Object item = visible.get(i);
         i++;
         Message message = (Message) item;
         String uidKey = uidValidity + ":" + folder.getUID(message);
         Address[] from = message.getFrom();
         Address address;
         if (from != null && from.length != 0) {
            address = from[0];
         } else {
            address = null;
         }

         String id = account.accountId + "/" + folder.getFullName() + "/" + uidKey;
         String accountId = account.accountId;
         String fullName = folder.getFullName();
         Intrinsics.checkNotNullExpressionValue(fullName, "getFullName(...)");
         boolean isInternetAddress = address instanceof InternetAddress;
         InternetAddress nameSource;
         if (isInternetAddress) {
            nameSource = (InternetAddress) address;
         } else {
            nameSource = null;
         }

         String personal;
         // The display name falls back from the sender's personal name to the whole address text,
         // then to "", before MailUtils.displayName is applied.
         if (nameSource == null || (personal = nameSource.getPersonal()) == null) {
            if (address != null) {
               personal = address.toString();
            } else {
               personal = null;
            }

            if (personal == null) {
               personal = "";
            }
         }

         String senderName = MailUtils.displayName(personal);
         InternetAddress addressSource;
         if (isInternetAddress) {
            addressSource = (InternetAddress) address;
         } else {
            addressSource = null;
         }

         String senderAddress;
         // Falls back the same way: bare address, then address text, then "".
         if (addressSource == null || (senderAddress = addressSource.getAddress()) == null) {
            if (address != null) {
               senderAddress = address.toString();
            } else {
               senderAddress = null;
            }

            if (senderAddress == null) {
               senderAddress = "";
            }
         }

         String subject = message.getSubject();
         String subjectText = subject == null ? "" : subject;
         long timestamp = MailMessageUtils.parseByteValue(message, 0L);
         boolean unread = !message.isSet(Flags.Flag.SEEN);
         Flags flags = message.getFlags();
         Intrinsics.checkNotNullExpressionValue(flags, "getFlags(...)");
         int labels = ServerLabels.maxLabelId(flags);
         String[] messageIdHeader = message.getHeader("Message-ID");
         String messageIdValue;
         if (messageIdHeader != null && messageIdHeader.length != 0) {
            messageIdValue = messageIdHeader[0];
         } else {
            messageIdValue = null;
         }

         String messageId = messageIdValue == null ? "" : messageIdValue;
         String[] referencesHeader = message.getHeader("References");
         String referencesValue;
         if (referencesHeader != null && referencesHeader.length != 0) {
            referencesValue = referencesHeader[0];
         } else {
            referencesValue = null;
         }

         String references = referencesValue == null ? "" : referencesValue;
         Address[] to = message.getRecipients(Message.RecipientType.TO);
         String toJoined;
         if (to != null) {
            // Recipients are joined with ", " and the limit of -1 means no truncation.
            toJoined = kotlin.collections.ArraysKt.joinToString(to, ", ", "", "", -1, "...", null);
         } else {
            toJoined = null;
         }

         String toText = toJoined == null ? "" : toJoined;
         Address[] cc = message.getRecipients(Message.RecipientType.CC);
         String ccJoined;
         if (cc != null) {
            ccJoined = kotlin.collections.ArraysKt.joinToString(cc, ", ", "", "", -1, "...", null);
         } else {
            ccJoined = null;
         }

         String ccText = ccJoined == null ? "" : ccJoined;
         result.add(new MailItem(id, accountId, uidKey, fullName, senderName, senderAddress, subjectText, timestamp, unread, null, messageId, references, toText, ccText, false, null, null, false, labels, null, -55808, 14));
      }

      boolean hasMore;
      // hasMore is set only when not resetting and more than 30 candidates remained; a reset page
      // never reports more, even if older messages exist.
      if (!reset && sorted.size() > 30) {
         hasMore = true;
      } else {
         hasMore = false;
      }

      // With hasMore, the cursor resumes after the page's last message; otherwise it jumps to
      // lastUid. For example, after a reset it becomes (validity, lastUid), so the next call
      // returns only messages that arrive later.
      return new NotificationPage(new NotificationCursor(uidValidity, hasMore ? folder.getUID((Message) kotlin.collections.ArraysKt.last(page)) : lastUid), result, hasMore, reset);
   }

   /**
    * Requires 1 to 30 items, each with folder equal to this folder's full name, else
    * IllegalArgumentException. It resolves each through MessageLookup.findMessage and returns them
    * in the order of items.
    */
   public static final Message[] toMessageArray(IMAPFolder folder, List items) {
      Intrinsics.checkNotNullParameter(items, "items");
      if (!items.isEmpty() && items.size() <= 30) {
         if (!items.isEmpty()) {
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
               if (!Intrinsics.areEqual(((MailItem) iterator.next()).folder, folder.getFullName())) {
                  throw new IllegalArgumentException("Failed requirement.");
               }
            }
         }

         ArrayList found = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
         Iterator iterator = items.iterator();

         while (iterator.hasNext()) {
            found.add(MessageLookup.findMessage(folder, (MailItem) iterator.next(), false));
         }

         return (Message[]) found.toArray(new Message[0]);
      } else {
         throw new IllegalArgumentException("Failed requirement.");
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets the original throwable leave unwrapped; the RuntimeException
      // return type exists only so callers can write throw rethrow(...).
      throw (T) thrown;
   }
}
