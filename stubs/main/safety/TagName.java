// Stand-in for org.jsoup.safety.Safelist$TagName (package-private): of(s) is TagName.valueOf(s); equals and hashCode are the real key's, so it finds entries in the safelist's own maps.
package safety;

public final class TagName {
    private final Object real;

    private TagName(Object real) {
        this.real = real;
    }

    public static TagName of(String name) {
        return new TagName(Safelist.typed("TagName", name));
    }

    @Override
    public boolean equals(Object other) {
        return real.equals(other instanceof TagName ? ((TagName) other).real : other);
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
