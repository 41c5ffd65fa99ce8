// Plain stand-in for compose ui-text's internal androidx.compose.ui.text.font.FontFamilyResolverImpl as dead copied lambdas call it: b(family, weight, style, synthesis) -> resolve (a State or r_2); a(request) -> private resolve(TypefaceRequest).
package y1;

import androidx.compose.ui.text.font.FontFamily;

public final class e_2 {
    public Object b(FontFamily family, k_2 weight, int style, int synthesis) {
        throw new UnsupportedOperationException("FontFamilyResolverImpl.resolve, not served");
    }

    public r_2 a(q_2 request) {
        throw new UnsupportedOperationException("FontFamilyResolverImpl.resolve(TypefaceRequest), not served");
    }
}
