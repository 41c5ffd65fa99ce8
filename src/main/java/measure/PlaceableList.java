/*
 * Lays out a fixed list of measured children by placing each one at the top-left corner with
 * zIndex 0. All children overlap, and since their zIndex is equal, list order decides which one
 * draws on top.
 */
package measure;

import androidx.compose.ui.layout.Placeable;
import java.util.List;

/** R8-merged placement lambda; kind 1 places every measured child at (0, 0) (OverlayMeasurePolicy). */
public final class PlaceableList implements kotlin.jvm.functions.Function1<Placeable.PlacementScope, kotlin.Unit> {
    public final int kind;
    public final List<Placeable> placeables;

    public PlaceableList(int kind, List<Placeable> placeables) {
        this.kind = kind;
        this.placeables = placeables;
    }

    @Override
    public final kotlin.Unit invoke(Placeable.PlacementScope scope) {
        // Placement follows list order, and every child gets the same offset and zIndex.
        for (Placeable placeable : this.placeables) {
            scope.place(placeable, 0, 0, 0.0f);
        }
        return kotlin.Unit.INSTANCE;
    }
}
