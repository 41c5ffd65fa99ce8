/*
 * KeyFactory engine for keys in PKCS#8 private and X.509 public encodings. generatePrivate and
 * generatePublic turn parsed key records into PkcsPrivateKey and X509PublicKey objects.
 * engineGetKeySpec exports those keys back as encoded specs, and engineTranslateKey accepts only
 * those two classes. The static set of 44 algorithm identifiers is filled once when the class
 * loads.
 */
package security.keys;

import checks.CarryMath;

import factory.KeyFactoryBase;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import keyparams.Lazies;

import messages.MessageBuilders;

import oids.AlgorithmOids;

import params.PrivateKeyParams;
import params.PublicKeyParams;

import parsing.PublicParamsFactory;

import pkcs.PrivateKeyRecord;

import x509.PublicKeyRecord;

public final class PkcsKeyFactory
        extends KeyFactoryBase
{
    public static final HashSet  supportedAlgorithms = new HashSet();

    static
    {
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_1);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_2);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_3);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_4);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_5);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_6);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_7);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_8);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_9);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_10);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_11);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_12);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_13);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_14);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_15);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_16);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_17);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_18);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_19);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_20);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_21);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_22);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_23);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_24);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_25);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_26);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_27);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_28);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_29);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_30);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_31);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_32);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_33);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_34);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_35);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_36);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_37);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_38);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_39);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_40);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_41);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_42);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_43);
        supportedAlgorithms.add(AlgorithmOids.PARAM_SET_44);
    }

    /**
     * keyAlgorithms goes to KeyFactoryBase unchanged; this constructor does not read the static
     * set.
     */
    public PkcsKeyFactory(Set keyAlgorithms)
    {
        super(keyAlgorithms);
    }

    /**
     * Each key type exports only its own encoding. Because of isAssignableFrom, a caller may also
     * ask for a supertype: requesting KeySpec.class or EncodedKeySpec.class for a private key
     * still returns a PKCS8EncodedKeySpec. A supported key asked for any other spec falls through
     * to the unknown-specification error, while a key of another class is refused at once.
     */
    public final KeySpec engineGetKeySpec(Key key, Class spec)
            throws InvalidKeySpecException
    {
        if (key instanceof PkcsPrivateKey)
        {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new PKCS8EncodedKeySpec(((PkcsPrivateKey)key).getEncoded());
            }
        }
        else if (key instanceof X509PublicKey)
        {
            if (X509EncodedKeySpec.class.isAssignableFrom(spec))
            {
                return new X509EncodedKeySpec(((X509PublicKey)key).getEncoded());
            }
        }
        else
        {
            throw new InvalidKeySpecException(MessageBuilders.appendClassName(key, new StringBuilder("Unsupported key type: "), "."));
        }

        throw new InvalidKeySpecException(CarryMath.describeClass(spec, "Unknown key specification: ", "."));
    }

    /**
     * No conversion is attempted: keys of these two classes are returned as they are, and any
     * other Key, such as one from another provider, is rejected.
     */
    public final Key engineTranslateKey(Key keyHandle)
            throws InvalidKeyException
    {
        if (keyHandle instanceof PkcsPrivateKey)
        {
            return keyHandle;
        }
        else if (keyHandle instanceof X509PublicKey)
        {
            return keyHandle;
        }

        throw new InvalidKeyException("Unsupported key type");
    }

    /**
     * Copies the record's attributes onto the key and lets Lazies build the parameters; an
     * IOException from parsing propagates to the caller.
     */
    public final PrivateKey generatePrivate(PrivateKeyRecord keyInfo)
            throws IOException
    {
        PkcsPrivateKey   key = new PkcsPrivateKey();
        key.attributes = keyInfo.attributes;
        key.privateKeyInfo = (PrivateKeyParams)Lazies.createPrivateParams(keyInfo);
        return key;
    }

    /**
     * Only the parsed parameters are stored on the public key; no attributes are set.
     */
    public final PublicKey generatePublic(PublicKeyRecord keyInfo)
            throws IOException
    {
        X509PublicKey   key = new X509PublicKey();
        key.publicKeyInfo = (PublicKeyParams)PublicParamsFactory.create(keyInfo);
        return key;
    }
}
