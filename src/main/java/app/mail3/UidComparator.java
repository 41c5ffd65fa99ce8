/*
 * Orders Message objects by their UID in one IMAP folder, for sorting calls that take a
 * Comparator; each comparison asks the folder for the UIDs of both messages.
 */
package app.mail3;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.Comparator;

import org.eclipse.angus.mail.imap.IMAPFolder;

import comparison.Comparisons;

public final class UidComparator implements Comparator {
    // 0 sorts by ascending UID, any other value by descending UID.
    public final int order;
    public final IMAPFolder folder;

    public UidComparator(IMAPFolder iMAPFolder, int order) {
        this.order = order;
        this.folder = iMAPFolder;
    }

    @Override
    public final int compare(Object a, Object b) {
        try {
            switch (order) {
                case 0: {
                    IMAPFolder folder = this.folder;
                    // For example, UIDs 5 and 9 give a negative result for order 0, so 5 sorts
                    // first; any other order swaps the arguments, so 9 sorts first.
                    return Comparisons.compareValues(folder.getUID((Message) a), folder.getUID((Message) b));
                }
                default: {
                    IMAPFolder folder = this.folder;
                    return Comparisons.compareValues(folder.getUID((Message) b), folder.getUID((Message) a));
                }
            }
        } catch (MessagingException e) {
            // MessagingException is checked, so it is rethrown without wrapping to fit the
            // Comparator signature.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
