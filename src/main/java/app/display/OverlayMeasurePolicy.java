/*
 * Stacks all children under the parent's constraints. Each child is measured once, and the layout
 * takes the largest child width and height; with no children, it fills the maximum constraints.
 */
package app.display;

import measure.MeasurePolicy;
import measure.Placeable;
import measure.PlaceableList;

import layout.MeasureResult;
import layout.MeasureScope;

import collections.Alignments;

import java.util.ArrayList;
import java.util.List;

public final class OverlayMeasurePolicy implements MeasurePolicy {
    public static final OverlayMeasurePolicy INSTANCE = new OverlayMeasurePolicy();

    @Override
    public final MeasureResult measure(MeasureScope measureScope, List list, long j) {
        ArrayList arrayList = new ArrayList(list.size());
        int size = list.size();
        int i = 0;
        int i2 = 0;
        for (int i3 = 0; i3 < size; i3++) {
            Placeable placeable = ((measure.Measurable) list.get(i3)).measure(j);
            i = Math.max(i, placeable.width);
            i2 = Math.max(i2, placeable.height);
            arrayList.add(placeable);
        }
        // Example: children of 100×50 and 80×120 give a 100×120 layout.
        if (list.isEmpty()) {
            i = units.Constraints.maxWidth(j);
            i2 = units.Constraints.maxHeight(j);
        }
        return measureScope.layout(i, i2, Alignments.EMPTY, new PlaceableList(1, arrayList));
    }
}
