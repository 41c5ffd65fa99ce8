// Stand-in for androidx.webkit.WebMessageCompat (R8-merged with compose KeyframesSpecConfig): type is getType(), data getData() or getArrayBuffer().
package payload;

import androidx.webkit.WebMessageCompat;

public final class MessagePayload {
    public final int type;
    public final Object data;

    public MessagePayload(byte[] buffer) {
        this(new WebMessageCompat(buffer));
    }

    /** defaults is the compiled default-argument mask (ports left null). */
    public MessagePayload(int defaults, String text) {
        this(new WebMessageCompat(text));
    }

    private MessagePayload(WebMessageCompat message) {
        this.type = message.getType();
        this.data = type == WebMessageCompat.TYPE_ARRAY_BUFFER ? message.getArrayBuffer() : message.getData();
    }
}
