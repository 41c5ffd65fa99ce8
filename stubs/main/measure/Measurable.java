// Stand-in for androidx.compose.ui.layout.Measurable, plain (see measure.MeasurePolicy): measure(constraints) is measure-BRTryo0.
package measure;

public interface Measurable {
    Placeable measure(long constraints);
}
