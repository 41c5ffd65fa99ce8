// Stand-in for org.bouncycastle.util.Strings: h -> toUpperCase
package mb;

import org.bouncycastle.util.Strings;

public final class m_2 {
    private m_2() {
    }

    public static String h(String s) {
        return Strings.toUpperCase(s);
    }
}
