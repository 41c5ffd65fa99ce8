// Stand-in for androidx.compose.ui.unit.TextUnitType (a value class): the element type of TextUnit.TYPES only.
package unit;

public final class TextUnitType {
    private TextUnitType() {
    }
}
