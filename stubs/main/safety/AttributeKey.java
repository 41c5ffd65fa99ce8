// Stand-in for org.jsoup.safety.Safelist$AttributeKey (package-private): ctor(s) is AttributeKey.valueOf(s); equals and hashCode are the real key's, so it finds entries in the safelist's own maps.
package safety;

public final class AttributeKey {
    private final Object real;

    public AttributeKey(String name) {
        this.real = Safelist.typed("AttributeKey", name);
    }

    @Override
    public boolean equals(Object other) {
        return real.equals(other instanceof AttributeKey ? ((AttributeKey) other).real : other);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
