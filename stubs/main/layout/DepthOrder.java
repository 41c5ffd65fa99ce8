// Plain stand-in for compose-ui DepthSortedSet's DepthComparator (internal); only the dead MailStore kind 13 uses it.
package layout;

import java.util.Comparator;

public final class DepthOrder implements Comparator<Object> {
    public static final DepthOrder INSTANCE = new DepthOrder();

    private DepthOrder() {
    }

    @Override
    public int compare(Object first, Object second) {
        throw new UnsupportedOperationException("LayoutNode depth order, not served");
    }
}
