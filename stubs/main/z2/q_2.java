// Plain stand-in for androidx.emoji2.text.MetadataRepo.Node (package-private): ctor(capacity); a(item, start, end) -> put, not served (a copied MetadataRepo role never built).
package z2;

public final class q_2 {
    public final int capacity;

    public q_2(int capacity) {
        this.capacity = capacity;
    }

    public void a(Object item, int start, int end) {
        throw new UnsupportedOperationException("MetadataRepo.Node.put, not served");
    }
}
