// Plain stand-in for androidx.compose.ui.semantics.SemanticsNode as the dead a11y sort comparators of MailComparator read it: c -> layoutNode (internal), g -> id.
package s1;

public final class k_2 {
    public l1.h0_2 c;
    public int g;
}
