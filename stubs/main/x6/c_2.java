// Stand-in for org.bouncycastle.cms.CMSSignedData (built from a real one): a() -> getCertificates() (holders as u6.a_2), c() -> getSignerInfos() (c -> getSigners(), as x6.i_2)
package x6;

import java.util.ArrayList;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.Store;

public class c_2 extends CMSSignedData {
    public c_2(CMSSignedData real) throws CMSException {
        super(real.getSignedContent(), real.toASN1Structure());
    }

    /**
     * getCertificates() gives a store of X509CertificateHolder objects, but this store holds each
     * holder wrapped in u6.a_2, and the wrappers are built anew on every call.
     */
    public Store a() {
        ArrayList<u6.a_2> holders = new ArrayList<>();
        for (Object holder : getCertificates().getMatches(null)) {
            holders.add(new u6.a_2((X509CertificateHolder) holder));
        }
        return new CollectionStore(holders);
    }

    public Signers c() {
        ArrayList<i_2> signers = new ArrayList<>();
        for (SignerInformation signer : getSignerInfos().getSigners()) {
            signers.add(new i_2(signer));
        }
        return new Signers(signers);
    }

    /** SignerInformationStore: c -> getSigners(). */
    public static final class Signers {
        public final Collection<i_2> c;

        Signers(Collection<i_2> c) {
            this.c = c;
        }
    }
}
