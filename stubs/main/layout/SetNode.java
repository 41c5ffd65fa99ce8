// Plain stand-in for the internal androidx.compose.ui.node.LayoutNode as seen by the copied DepthSortedSet: isAttached().
package layout;

public interface SetNode {
    boolean isAttached();
}
