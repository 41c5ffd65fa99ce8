// Stand-in for androidx.emoji2.text.flatbuffer.MetadataList (a flatbuffer Table; its classes sit in emoji2's libs/repackaged.jar, which the build does not put on the class path, so plain): a(o) -> __offset(o), c -> bb_pos, q -> bb.
package a3;

import java.nio.ByteBuffer;

public class b_2 {
    public int c;
    public ByteBuffer q;

    public int a(int vtableOffset) {
        int vtable = c - q.getInt(c);
        return vtableOffset < q.getShort(vtable) ? q.getShort(vtable + vtableOffset) : 0;
    }
}
