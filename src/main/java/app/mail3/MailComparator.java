/*
 * Comparator that asks a delegate first and breaks ties with a second key chosen by kind. Kinds 0
 * and 1 cast the delegate to SortOrder and break ties between MailItems on timestamp or itemId.
 * Kind 2, the default of the one-argument constructor, breaks ties between s1.k_2 values on field
 * c through l1.h0_2.D2. Any other kind stacks on another MailComparator and breaks ties on field
 * g.
 */
package app.mail3;

import java.util.Comparator;

public final class MailComparator implements Comparator {
   public final Comparator delegate;
   public final int kind;

   /**
    * Without an explicit kind, the tie-break on field c is used.
    */
   public MailComparator(Comparator delegate) {
      this.kind = 2;
      this.delegate = delegate;
   }

   public MailComparator(Comparator delegate, int kind) {
      this.kind = kind;
      this.delegate = delegate;
   }

   @Override
   public final int compare(Object first, Object second) {
      int primary;
      int result;
      switch (this.kind) {
         case 0:
            // For kinds 0 and 1 the delegate must be a SortOrder, and both arguments must be
            // MailItems once a tie reaches the fallback.
            primary = ((SortOrder)this.delegate).compare(first, second);
            result = primary;
            if (primary == 0) {
               // Ties fall back to timestamp with the arguments swapped, reversing the order
               // that kind 1 uses for itemId.
               result = c5.a_2.t(Long.valueOf(((MailItem)second).timestamp), Long.valueOf(((MailItem)first).timestamp));
            }

            return result;
         case 1:
            primary = ((SortOrder)this.delegate).compare(first, second);
            result = primary;
            if (primary == 0) {
               result = c5.a_2.t(((MailItem)first).itemId, ((MailItem)second).itemId);
            }

            return result;
         case 2:
            int compared = this.delegate.compare(first, second);
            if (compared == 0) {
               l1.h0_2 firstNode = ((s1.k_2)first).c;
               l1.h0_2 secondNode = ((s1.k_2)second).c;
               compared = l1.h0_2.D2.compare(firstNode, secondNode);
            }

            return compared;
         default:
            // Only a MailComparator delegate works here, so tie-breakers can be chained: the inner
            // comparator's full result, including its own tie-break, is consulted before g.
            primary = ((MailComparator)this.delegate).compare(first, second);
            if (primary == 0) {
               result = c5.a_2.t(Integer.valueOf(((s1.k_2)first).g), Integer.valueOf(((s1.k_2)second).g));
            } else {
               result = primary;
            }

            return result;
      }
   }
}
