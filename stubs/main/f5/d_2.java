// Stand-in for kotlin.ranges.IntRange: (first, last, kind) is IntRange(first, last).
package f5;

public final class d_2 extends b_2 {
    public d_2(int first, int last, int mergeId) {
        super(first, last);
    }
}
