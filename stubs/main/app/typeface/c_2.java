// Plain stand-in for compose ui-text's internal AndroidParagraphIntrinsics resolveTypeface lambda (the same as c2.c_2): c -> the owning intrinsics; only the dead d2.a_2 holds it.
package app.typeface;

public final class c_2 {
    public final d_2 c;

    public c_2(d_2 c) {
        this.c = c;
    }
}
