// Stand-in for org.jsoup.safety.Safelist$Protocol (package-private): ctor(s) is Protocol.valueOf(s); equals and hashCode are the real key's, so it finds entries in the safelist's own maps.
package safety;

public final class Protocol {
    private final Object real;

    public Protocol(String protocol) {
        this.real = Safelist.typed("Protocol", protocol);
    }

    @Override
    public boolean equals(Object other) {
        return real.equals(other instanceof Protocol ? ((Protocol) other).real : other);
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
