// Plain stand-in for the reader of a copied parser whose parse error (VariantHolder kind 15, built by nothing) records the position: advance(), describePosition().
package parsing;

public final class Reader {
    public void advance() {
        throw new UnsupportedOperationException("parser reader, not served");
    }

    public String describePosition() {
        throw new UnsupportedOperationException("parser reader, not served");
    }
}
