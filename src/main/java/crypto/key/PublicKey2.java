/*
 * Wraps public key material: the constructor checks len against the size fixed by its key level,
 * then keeps a copy of the first len bytes.
 */
package crypto.key;

import crypto.AsymmetricKey;

import util.ByteArrays;

public final class PublicKey2 extends AsymmetricKey {

    public final byte[] keyBytes;

    public PublicKey2(KeyLevel keyLevel, byte[] bytes, int len) {
        super(keyLevel, false);
        int i = 10 - keyLevel.level;
        // The shifts drop terms as i grows, so level 10 gives 2440, level 9 gives 1024 and level 8
        // gives 450.
        int publicKeySize = (1 >> i) * 842 + (2 >> i) * 574 + 450;
        if (len != publicKeySize) throw new IllegalArgumentException(
                "'len' does not match public key size");
        this.keyBytes = ByteArrays.copyOfRange(bytes, 0, len);
    }

}
