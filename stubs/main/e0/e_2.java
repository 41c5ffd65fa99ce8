// Plain stand-in for androidx.compose.runtime.collection.MutableVector as the dead InfiniteTransition frame-loop copy uses it: c = content, p = size.
package e0;

public class e_2 {
    public Object[] c;
    public int p;
}
