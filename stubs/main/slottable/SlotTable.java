// Plain stand-in for the internal androidx.compose.runtime.SlotReader as the dead entriesFor copy uses it: currentGroup, groups, groupKey(index, groups).
package slottable;

public class SlotTable {
    public int currentGroup;
    public int[] groups;

    public int groupKey(int index, int[] groups) {
        throw new UnsupportedOperationException("SlotTable group key, not served");
    }
}
