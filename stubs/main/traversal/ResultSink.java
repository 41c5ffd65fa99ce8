// Stand-in for org.jsoup.select.NodeVisitor: appendText(node) is head(node, depth); appendElement(root) is NodeTraversor.traverse(this, root).
package traversal;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public interface ResultSink extends NodeVisitor {
    void appendText(Node node);

    @Override
    default void head(Node node, int depth) {
        appendText(node);
    }

    default void appendElement(Element root) {
        NodeTraversor.traverse(this, root);
    }
}
