// Plain stand-in for androidx.emoji2.text.TypefaceEmojiRasterizer (package-private ctor): ctor(repo, index); b() -> getMetadataItem(), not served (a copied MetadataRepo role never built).
package z2;

import a3.b_2;

public final class r_2 {
    public final Object repo;
    public final int index;

    public r_2(Object repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    public b_2 b() {
        throw new UnsupportedOperationException("TypefaceEmojiRasterizer.getMetadataItem, not served");
    }
}
