// Stand-in for androidx.compose.ui.layout.Placeable, plain (see measure.MeasurePolicy): width/height are getWidth()/getHeight().
package measure;

public abstract class Placeable {
    public int width;
    public int height;
}
