// Stand-in for org.bouncycastle.cms.SignerInformation (copy of a real one): a -> getSID() (a(holder) -> SignerId.match), b(verifier) -> verify(SignerInformationVerifier)
package x6;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.cms.SignerInformation;

public class i_2 extends SignerInformation {
    public final Sid a;

    public i_2(SignerInformation real) {
        super(real);
        a = new Sid(real.getSID());
    }

    /**
     * A CMSException from verify comes out wrapped in x6.e_2, with the same message and the
     * original as its cause.
     */
    public boolean b(f4.i_2 verifier) throws e_2 {
        try {
            return verify(verifier.build());
        } catch (CMSException e) {
            throw new e_2(e);
        }
    }

    /** SignerId: a -> match(Object). */
    public static final class Sid {
        public final SignerId id;

        Sid(SignerId id) {
            this.id = id;
        }

        public boolean a(Object holder) {
            return id.match(holder);
        }
    }
}
