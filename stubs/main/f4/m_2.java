// Stand-in for org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator: ctor(kind) -> no-arg ctor (kind 10 is the merged role)
package f4;

import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;

public class m_2 extends DefaultCMSSignatureAlgorithmNameGenerator {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }
}
