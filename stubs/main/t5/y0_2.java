// Stand-in for org.bouncycastle.asn1.DERNull: d -> DERNull.INSTANCE
package t5;

import org.bouncycastle.asn1.DERNull;

public final class y0_2 {
    public static final DERNull d = DERNull.INSTANCE;

    private y0_2() {
    }
}
