/*
 * PublicKey holding parsed parameters and encoded in X.509 form on each request; equality and hash
 * both come from the stored encoded bytes.
 */
package security.keys;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

import bytes.ByteArrays;
import bytes.StringCase;

import keyinfo.KeyInfoEncoder;

import params.PublicKeyParams;

public final class X509PublicKey
        implements PublicKey, Key
{
    public transient PublicKeyParams   publicKeyInfo;

    public final boolean equals(
            Object  o)
    {
        if (o == this)
        {
            return true;
        }
        if (o instanceof X509PublicKey)
        {
            X509PublicKey  other = (X509PublicKey)o;

            // Compares copies of the stored encodings byte by byte, so two separately parsed keys
            // with the same encoding are equal.
            return Arrays.equals(ByteArrays.copy(publicKeyInfo.encoded), ByteArrays.copy(other.publicKeyInfo.encoded));
        }

        return false;
    }

    public final String getAlgorithm()
    {
        return StringCase.upper(publicKeyInfo.parameters.name);
    }

    public final byte[] getEncoded()
    {
        try {
            return KeyInfoEncoder.encodePublic(publicKeyInfo).getEncoded();
        }
        catch (IOException e)
        {
            // An encoding failure yields null instead of an exception.
            return null;
        }
    }

    public final String getFormat() {
        return "X.509";
    }

    public final int hashCode()
    {
        // Hashes the same bytes that equals compares, so equal keys always have equal hashes.
        return ByteArrays.hash(ByteArrays.copy(publicKeyInfo.encoded));
    }
}
