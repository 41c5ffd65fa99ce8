/*
 * Value holding an image's width, height and an int array of colors, with equality, hashing and a
 * text form built from those three fields.
 */
package app.mail3;

import java.util.Arrays;

public final class IconPixels {
    public final int width;
    public final int height;
    public final int[] colors;

    public IconPixels( final int width, final int height, final int[] colors) {
        this.width = width;
        this.height = height;
        this.colors = colors;
    }

    @Override
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        } else if (!(any instanceof IconPixels)) {
            return false;
        } else {
            if (this.width != ((IconPixels)any).width) {
                return false;
            } else if (this.height != ((IconPixels)any).height) {
                return false;
            } else {
				// areEqual relies on the array's own equals, which for Java arrays is identity.
				// Two instances holding separate arrays with the same colors therefore compare
				// unequal.
				return kotlin.jvm.internal.Intrinsics.areEqual(
						this.colors, ((IconPixels) any).colors);
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.width) * 31;
        result = l1.b_2.b(this.height, result, 31);
        // Arrays.hashCode hashes the array contents, so the color values, not the array identity,
        // feed the hash.
        return Arrays.hashCode(this.colors) + result;
    }

    @Override
    public final String toString() {
        // Arrays.toString lists each color, for example "[1, 2, 3]", so large icons give long
        // strings.
        String colorText = Arrays.toString(this.colors);
        return a5.h_2.m(new StringBuilder("IconPixels(width=").append(width).append(", height=").append(height)
                .append(", colors="), colorText, ")");
    }
}
