/*
 * Wraps private key material: the constructor checks len against the size its key level requires,
 * then keeps a copy of the first len bytes.
 */
package crypto.key;

import crypto.AsymmetricKey;

import util.ByteArrays;

public final class PrivateKey2 extends AsymmetricKey {

    public final byte[] keyBytes;

    public PrivateKey2(KeyLevel keyLevel, byte[] bytes, int len) {
        super(keyLevel, true);
        // Level 8 needs 96 bytes, level 9 needs 184 and level 10 needs 360.
        int privateKeySize = (11 << (keyLevel.level - 5)) + 8;
        if (len != privateKeySize) throw new IllegalArgumentException(
                "'len' does not match private key size");
        this.keyBytes = ByteArrays.copyOfRange(bytes, 0, len);
    }

}
