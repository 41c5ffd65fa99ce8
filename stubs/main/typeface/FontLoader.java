// Plain stand-in for the EmojiCompat.InitCallback of compose ui DefaultImpl.getFontLoadState (dead EmojiCompatStatus copy).
package typeface;

import androidx.emoji2.text.EmojiCompat;

public final class FontLoader extends EmojiCompat.InitCallback {
    public final Object state;
    public final Object owner;

    public FontLoader(Object state, Object owner) {
        this.state = state;
        this.owner = owner;
    }
}
