// Stand-in for org.jsoup.safety.Safelist$TagName (package-private): of(s) is TagName.valueOf(s); equals and hashCode are the real key's.
package domsafe;

public final class TagKey {
    final Object real;

    TagKey(Object real) {
        this.real = real;
    }

    public static TagKey of(String name) {
        return new TagKey(AllowList.typed("TagName", name));
    }

    @Override
    public boolean equals(Object other) {
        return real.equals(other instanceof TagKey ? ((TagKey) other).real : other);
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
