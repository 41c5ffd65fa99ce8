/*
 * Given a MailCacheDatabase, rewrites the cached summary of each listed message with the baseline
 * flag. Summaries are indexed by itemId, and for each listed message with a cached match a copy of
 * that cached item is saved.
 */
package app.mail3;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import base.UnitValue;
import collections.CapacityCalculator;
import collections.MapCapacity;
import functions.Function1;

public final class MessageFlagUpdater implements Function1 {
    public final List messages;
    public final boolean baseline;

    public MessageFlagUpdater(List list, boolean baseline) {
        this.messages = list;
        this.baseline = baseline;
    }

    @Override
    public final Object invoke(Object obj) {
        MailCacheDatabase database = (MailCacheDatabase) obj;
        Iterable summaries = database.getSummaries();
        int limitValue = MapCapacity.mapCapacity(CapacityCalculator.collectionSizeOrDefault(summaries));
        if (limitValue < 16) {
            limitValue = 16;
        }
        // The initial map capacity is never below 16, and if two summaries share an itemId the
        // later one replaces the earlier.
        LinkedHashMap summariesById = new LinkedHashMap(limitValue);
        for (Object summary : summaries) {
            summariesById.put(((MailItem) summary).itemId, summary);
        }
        Iterator iterator = messages.iterator();
        while (iterator.hasNext()) {
            MailItem cached = (MailItem) summariesById.get(((MailItem) iterator.next()).itemId);
            if (cached != null) {
                // The saved copy starts from the cached summary, not from the listed message,
                // which only supplies the itemId; listed messages with no cached match are
                // skipped.
                database.saveMail(MailItem.copy(cached, null, null, null, 0L, baseline, null, false, null, false, null, 0, null, null, false, null, false, null, 0, null, 0L, null, false, null, 0, 0L, null, false, -257, 15));
            }
        }
        return UnitValue.INSTANCE;
    }
}
