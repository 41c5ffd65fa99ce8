// Stand-in for org.jsoup.safety.Safelist$AttributeValue (package-private): text is its toString().
package domsafe;

public final class AttrValue {
    private final Object real;

    AttrValue(Object real) {
        this.real = real;
    }

    public String getText() {
        return real.toString();
    }
}
