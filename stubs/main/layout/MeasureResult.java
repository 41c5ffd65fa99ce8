// Stand-in for androidx.compose.ui.layout.MeasureResult, plain (see measure.MeasurePolicy): a return type only.
package layout;

public interface MeasureResult {
}
