/*
 * Immutable indents, stored as packed TextUnit longs, for the first line and for the remaining
 * lines; DEFAULT converts 0 through Dimensions.toTextUnit for both. equals compares each field
 * through TextUnit.areEqual, and toString renders both with TextUnit.format.
 */
package text.style;

import dimensions.Dimensions;
import unit.TextUnit;
import unit.TextUnitType;

public final class TextIndent {
    public static final TextIndent DEFAULT;
    public final long firstLine;
    public final long restLine;

    static {
        DEFAULT = new TextIndent(Dimensions.toTextUnit(0), Dimensions.toTextUnit(0));
    }

    public TextIndent(long j, long j2) {
        this.firstLine = j;
        this.restLine = j2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextIndent)) {
            return false;
        }
        TextIndent textIndent = (TextIndent) obj;
        if (!TextUnit.areEqual(this.firstLine, textIndent.firstLine)) {
            return false;
        }
        return TextUnit.areEqual(this.restLine, textIndent.restLine);
    }

    public final int hashCode() {
        TextUnitType[] types = TextUnit.TYPES;
        // Hashes the raw longs as restLine plus 31 times firstLine, matching the field-by-field
        // equals.
        return Long.hashCode(this.restLine) + (Long.hashCode(this.firstLine) * 31);
    }

    public final String toString() {
        return "TextIndent(firstLine=" + ((Object) TextUnit.format(this.firstLine)) + ", restLine=" + ((Object) TextUnit.format(this.restLine)) + ')';
    }
}
