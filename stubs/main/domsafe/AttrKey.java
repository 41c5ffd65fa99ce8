// Stand-in for org.jsoup.safety.Safelist$AttributeKey (package-private): ctor(s) is AttributeKey.valueOf(s); name is its toString().
package domsafe;

public final class AttrKey {
    final Object real;

    public AttrKey(String name) {
        this.real = AllowList.typed("AttributeKey", name);
    }

    public String getName() {
        return real.toString();
    }
}
