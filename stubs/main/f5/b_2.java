// Stand-in for kotlin.ranges.IntProgression: c is first, d is last. Only ranges built here (f5.d_2) reach its one user.
package f5;

public class b_2 {
    public final int c;
    public final int d;

    b_2(int first, int last) {
        this.c = first;
        this.d = last;
    }
}
