// Stand-in for androidx.room.TransactionElement (Kotlin-internal): c -> TransactionElement.Key.
package h3;

import androidx.room.TransactionElement;

public final class q_2 {
    public static final TransactionElement.Key c = TransactionElement.Key;

    private q_2() {
    }
}
