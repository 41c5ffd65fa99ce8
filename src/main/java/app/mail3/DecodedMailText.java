/*
 * Holds a decoded mail body with the name of its character set as a value object. Equality,
 * hashing and toString all use both fields; the text may be null but the charset may not.
 */
package app.mail3;

import kotlin.jvm.internal.Intrinsics;

/** デコードした本文と、その文字コード名。 */
public final class DecodedMailText {
    public final String text;  // デコード済みの本文
    public final String charset;  // 文字コード名

    public DecodedMailText(String text, String charset) {
        // Only charset is checked, so a null text is accepted and stored as is.
        Intrinsics.checkNotNullParameter(charset, "charset");
        this.text = text;
        this.charset = charset;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DecodedMailText)) {
            return false;
        }
        DecodedMailText other = (DecodedMailText) o;
        if (!Intrinsics.areEqual(text, other.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(charset, other.charset)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null text counts as 0, so the hash becomes just charset.hashCode().
        int i = (text == null ? 0 : text.hashCode()) * 31;
        return charset.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "DecodedMailText(text=" + text + ", charset=" + charset + ")";
    }
}
