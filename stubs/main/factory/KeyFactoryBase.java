// Stand-in for org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi: generatePrivate(PrivateKeyInfo) / generatePublic(SubjectPublicKeyInfo) hand the real infos on as pkcs.PrivateKeyRecord / x509.PublicKeyRecord
package factory;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Set;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;

import pkcs.PrivateKeyRecord;
import x509.PublicKeyRecord;

public abstract class KeyFactoryBase extends BaseKeyFactorySpi {
    protected KeyFactoryBase(Set keyOids) {
        super(keyOids);
    }

    public abstract PrivateKey generatePrivate(PrivateKeyRecord keyInfo) throws IOException;

    public abstract PublicKey generatePublic(PublicKeyRecord keyInfo) throws IOException;

    /**
     * Concrete here, wrapping the info for the record overload; in BouncyCastle, subclasses
     * implement this method themselves.
     */
    public PrivateKey generatePrivate(PrivateKeyInfo keyInfo) throws IOException {
        return generatePrivate(new PrivateKeyRecord(keyInfo));
    }

    public PublicKey generatePublic(SubjectPublicKeyInfo keyInfo) throws IOException {
        return generatePublic(new PublicKeyRecord(keyInfo));
    }
}
