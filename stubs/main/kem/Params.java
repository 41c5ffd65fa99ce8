// Plain stand-in for BouncyCastle's package-private FrodoKEM engine (org.bouncycastle.pqc.crypto.frodo.FrodoEngine) as the dead FrodoKEM extractor copy (VariantHolder kind 6) uses it.
package kem;

import keys.KeyParameterSet;

/**
 * Every method here throws UnsupportedOperationException, and the fields stay zero or null, unlike
 * BouncyCastle's FrodoKEM engine, which builds from parameters and computes these matrix steps.
 */
public final class Params {
    public int ciphertextLength, sharedSecretLength, hashLength, keyLength, seedLength, dimension, saltLength,
            matrixSeedLength, modulus, extractedBits, messageLength;
    public MatrixGenerator matrixGenerator;

    public interface MatrixGenerator {
        short[] generate(byte[] seed, int seedLength);
    }

    public static Params fromParameters(KeyParameterSet parameters) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public static short[] transpose(short[] matrix, int dimension) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public short[] unpack(byte[] in, int rows, int columns) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public short[] multiply(short[] a, int rows, int inner, short[] b, int columns) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public short[] sample(short[] noise, int offset, int rows, int columns) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public short[] add(short[] a, short[] b, int rows, int columns) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }

    public short[] encode(byte[] message) {
        throw new UnsupportedOperationException("FrodoKEM engine, not served");
    }
}
