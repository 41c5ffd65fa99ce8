// Stand-in for androidx.compose.ui.layout.MeasurePolicy, plain: the real measure-3p2s80s can't be written in Java and OverlayMeasurePolicy, its only implementer, is referenced by nothing.
package measure;

import java.util.List;

public interface MeasurePolicy {
    layout.MeasureResult measure(layout.MeasureScope measureScope, List list, long constraints);
}
