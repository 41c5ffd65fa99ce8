// Stand-in for androidx.compose.ui.unit.Density (as seen through AwaitPointerEventScope): implemented by TaskHolder, no member used.
package unit;

public interface Scope {
}
