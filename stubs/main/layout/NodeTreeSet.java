// Stand-in for java.util.TreeSet (the compose-ui DepthSortedSet backing set).
package layout;

import java.util.Comparator;
import java.util.TreeSet;

public final class NodeTreeSet extends TreeSet<Object> {
    public NodeTreeSet(Comparator<Object> comparator) {
        super(comparator);
    }
}
