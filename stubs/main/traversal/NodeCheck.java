// Stand-in for org.jsoup.select.NodeFilter: filter(node, depth) is head(node, depth), returning the FilterResult's ordinal + 1 (1 = CONTINUE, 5 = STOP). Not a NodeFilter itself: SearchCommand is also a ResultSink (NodeVisitor), whose head returns void.
package traversal;

import org.jsoup.nodes.Node;

public interface NodeCheck {
    int filter(Node node, int depth);
}
