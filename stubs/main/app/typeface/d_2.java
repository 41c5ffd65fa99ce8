// Plain stand-in for compose ui-text's internal androidx.compose.ui.text.platform.AndroidParagraphIntrinsics: x -> fontFamilyResolver, b1 -> resolvedTypefaces (only dead copied lambdas read them).
package app.typeface;

public final class d_2 {
    public Object x;
    public app.mail.bridge.s_2 b1;
}
