/*
 * PrivateKey holding parsed parameters and attributes, encoded as PKCS#8 on each request; equality
 * compares encoded parameter bytes, while the hash depends only on the algorithm name.
 */
package security.keys;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import attributes.AttributeSet;

import bytes.ByteArrays;
import bytes.StringCase;

import diagnostics.DebugLog;

import params.PrivateKeyParams;

public final class PkcsPrivateKey implements PrivateKey, Key
{
    /**
     * Both fields are transient, so default Java serialization leaves them out.
     */
    public transient PrivateKeyParams   privateKeyInfo;
    public transient AttributeSet attributes;

    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof PkcsPrivateKey)
        {
            PkcsPrivateKey  other = (PkcsPrivateKey)obj;

            return ByteArrays.areEqual(ByteArrays.copy(privateKeyInfo.encoded), ByteArrays.copy(other.privateKeyInfo.encoded));
        }

        return false;
    }

    public final String getAlgorithm()
    {
        return StringCase.upper(privateKeyInfo.parameters.name);
    }

    public final byte[] getEncoded()
    {
        try {
            return DebugLog.encodePrivate(privateKeyInfo, attributes).getEncoded();
        }
        catch (IOException e)
        {
            // An encoding failure is reported as null instead of an exception.
            return null;
        }
    }

    public final String getFormat() {
        return "PKCS#8";
    }

    public final int hashCode()
    {
        // Every key of one algorithm shares this hash, and equals tells distinct keys apart.
        return getAlgorithm().hashCode();
    }
}
