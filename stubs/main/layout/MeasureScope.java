// Stand-in for androidx.compose.ui.layout.MeasureScope, plain (see measure.MeasurePolicy): layout(w, h, lines, place).
package layout;

import java.util.Map;
import kotlin.jvm.functions.Function1;

public interface MeasureScope {
    MeasureResult layout(int width, int height, Map alignmentLines, Function1 placementBlock);
}
