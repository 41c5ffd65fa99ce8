/*
 * Immutable value holding a link target and its start and end offsets, with equals, hashCode and
 * toString built from all three fields.
 */
package app.mail3;

public final class HtmlLink {
    public final int end;
    public final int start;
    public final String target;

    public HtmlLink( final int start, final int end, final String target) {
        this.start = start;
        this.end = end;
        this.target = target;
    }

    @Override
    public final boolean equals(final Object that) {
        if (this == that) return true;
        if (!(that instanceof HtmlLink hl))
            return false;
        // Offsets are compared before the target string, so links at different positions are
        // rejected without a string comparison.
        if (this.start != hl.start)
            return false;
        if (this.end != hl.end)
            return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.target, hl.target))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // start's hash times 31 is passed with end and 31 to l1.b_2.b, and target's hash is added
        // to that result.
        int var1 = Integer.hashCode(start) * 31;
        var1 = l1.b_2.b(this.end, var1, 31);
        return this.target.hashCode() + var1;
    }

    @Override
    public final String toString() {
        return a5.h_2.m(new StringBuilder("HtmlLink(start=").append(start).append(", end=").append(this.end).append(", target="),
                this.target, ")");
    }
}
