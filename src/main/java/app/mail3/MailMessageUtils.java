/*
 * Helpers that copy MailItems with fresh dates and read message dates from a mail folder.
 * fetchByUid narrows a batch of items to those whose stored UID validity matches the folder, then
 * looks up their messages by UID. It fetches envelopes for all of them in one request and builds
 * copies whose timestamp comes from parseByteValue. copyWithDates makes the same kind of copy when
 * the dates come from another item rather than from the server.
 */
package app.mail3;

import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.UIDFolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class MailMessageUtils {
   /**
    * Copies item, taking only timestamp and dateVersion from source.
    */
   public static final MailItem copyWithDates(MailItem item, MailItem source) {
      return MailItem.copy(item, null, null, null, source.timestamp, false, null, false, null, false, null, 0, null, null, false, null, false, null, source.dateVersion, null, 0L, null, false, null, 0, 0L, null, false, -67108993, 15);
   }

   // Sent date, else received date, else the given fallback.
   public static final long parseByteValue(Message message, long fallback) throws MessagingException {
      // A null message fails here. A message with neither date returns fallback unchanged: with
      // fallback 1000 and no dates the result is 1000.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "message");
      Date date = message.getSentDate();
      if (date != null) {
         fallback = date.getTime();
      } else {
         date = message.getReceivedDate();
         if (date != null) {
            fallback = date.getTime();
         }
      }

      return fallback;
   }

   /**
    * Refreshes dates for at most 30 items that all belong to folder. Each item's uid holds its UID
    * validity and UID, split by ':'. Returns updated copies with dateVersion set to 1, and drops items
    * that are not found on the server. A folder without UIDs, or no matching items, falls through
    * to the default result.
    */
   public static final List<MailItem> fetchByUid(Folder folder, List items) throws MessagingException {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
      // Exactly 30 items is allowed; 31 throws before any server call.
      if (items.size() > 30) {
         throw new IllegalArgumentException("日時情報は30件ずつ取得してください");
      } else {
         Iterator iterator;
         if (!items.isEmpty()) {
            iterator = items.iterator();

            while(iterator.hasNext()) {
               MailItem item = (MailItem)iterator.next();
               // The folder check runs before any server call, so a single mismatched item rejects
               // the whole batch.
               if (!kotlin.jvm.internal.Intrinsics.areEqual(item.folder, folder.getFullName())) {
                  throw new IllegalArgumentException("日時の取得対象フォルダーが一致しません");
               }
            }
         }

         UIDFolder uidFolder;
         if (folder instanceof UIDFolder) {
            uidFolder = (UIDFolder)folder;
         } else {
            uidFolder = null;
         }

         if (uidFolder != null) {
            // Keep only items whose stored UID validity matches the folder's.
            iterator = items.iterator();
            ArrayList matching = new ArrayList();
            while (iterator.hasNext()) {
               Object element = iterator.next();
               MailItem item = (MailItem)element;
               // A uid without ':' makes substringBefore return the whole string. For example,
               // "42:7" gives validity 42 and UID 7, "42" gives 42 for both, and "abc" gives null,
               // so the item is dropped.
               Long validity = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.substringBefore(item.uid, ':', item.uid));
               long uidValidity = uidFolder.getUIDValidity();
               if (validity != null && validity == uidValidity) {
                  matching.add(element);
               }
            }

            ArrayList pairs = new ArrayList();
            int size = matching.size();
            int position = 0;
            while (position < size) {
               MailItem item = (MailItem)matching.get(position);
               position++;
               String key = item.uid;
               // A UID part that does not parse as a long drops the item silently instead of
               // throwing.
               Number uid = kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.substringAfter(key, ':', key));
               kotlin.Pair pair;
               if (uid != null) {
                  Long uidValue = uid.longValue();
                  pair = new kotlin.Pair(uidValue, item);
               } else {
                  pair = null;
               }

               if (pair != null) {
                  pairs.add(pair);
               }
            }

            Map byUid = m4.x_2.u0(pairs);
            if (!byUid.isEmpty()) {
               // Jakarta Mail returns null entries for UIDs the server no longer has; they are
               // filtered out on the next line, which is how missing items end up dropped.
               Message[] messagesByUID = uidFolder.getMessagesByUID(kotlin.collections.CollectionsKt.toLongArray((Collection)byUid.keySet()));
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(messagesByUID, "getMessagesByUID(...)");
               Message[] messages = (Message[])kotlin.collections.ArraysKt.filterNotNull(messagesByUID).toArray(new Message[0]);
               if (messages.length != 0) {
                  // A single fetch loads ENVELOPE and UID for every message, so the getUID and
                  // date lookups in the loop below do not need one request per message.
                  FetchProfile profile = new FetchProfile();
                  profile.add(FetchProfile.Item.ENVELOPE);
                  profile.add(UIDFolder.FetchProfileItem.UID);
                  folder.fetch(messages, profile);
                  ArrayList updated = new ArrayList();
                  int length = messages.length;

                  for(int index = 0; index < length; ++index) {
                     Message message = messages[index];
                     // The item is matched by the UID the server reports, so a message whose UID
                     // maps to no item yields no copy.
                     MailItem found = (MailItem)byUid.get(uidFolder.getUID(message));
                     MailItem copy;
                     if (found != null) {
                        // The date comes from the sent date, then the received date, then the
                        // item's current timestamp.
                        copy = MailItem.copy(found, null, null, null, parseByteValue(message, found.timestamp), false, null, false, null, false, null, 0, null, null, false, null, false, null, 1, null, 0L, null, false, null, 0, 0L, null, false, -67108993, 15);
                     } else {
                        copy = null;
                     }

                     if (copy != null) {
                        updated.add(copy);
                     }
                  }

                  return updated;
               }
            }
         }

         // Reached for a folder without UIDs, when no item passes the validity and UID parsing, or
         // when the server returns no messages.
         return m4.t_2.c;
      }
   }
}
