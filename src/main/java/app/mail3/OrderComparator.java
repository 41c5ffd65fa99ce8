package app.mail3;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import comparison.Comparisons;

/**
 * Orders accounts by the position of their lowercased email in indexByName.
 */
public final class OrderComparator implements Comparator {
    public final Map indexByName;
    public final List order;

    public OrderComparator(Map indexByName, List order) {
        this.indexByName = indexByName;
        this.order = order;
    }

    @Override
    public final int compare(Object first, Object second) {
        Map map = this.indexByName;
        String firstKey = ((Account) first).email.toLowerCase(Locale.ROOT);
        Integer firstPosition = (Integer) map.get(firstKey);
        List list = this.order;
        // An account that is not listed gets order.size(), so it sorts after every listed account
        // and ties with other unlisted ones.
        int firstIndex = firstPosition != null ? firstPosition.intValue() : list.size();
        String secondKey = ((Account) second).email.toLowerCase(Locale.ROOT);
        Integer secondPosition = (Integer) map.get(secondKey);
        return Comparisons.compareValues(firstIndex, secondPosition != null ? secondPosition.intValue() : list.size());
    }
}
