/*
 * A tagged holder whose two slots, first and second, carry whatever its constructor put there: a
 * work database with its preference DAO, a private key with derived KEM parameters, a saved-state
 * registry, a thread-local object pool with its supplier, inset bounds, a reader position with a
 * message, and others. Each method casts the slots to the types it needs, so it works only when
 * the slots hold those types; decapsulate needs the KeyParams constructor, obtain and recycle the
 * Supplier one, getLongValue and insertPreference the WorkDatabase_Impl one. kind itself steers
 * only toString.
 */
package app.mail.bridge;

import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.View;
import android.view.WindowInsetsAnimation;
import android.view.inputmethod.CursorAnchorInfo;

import androidx.lifecycle.o_2;
import androidx.lifecycle.v_2;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkDatabase_Impl;

import kotlin.Pair;

import bytes.ByteArrays;

import checks.Preconditions;

import common.Lazies;

import compat.InsetsCompat;

import app.sync.RoomStatement;

import digests.ShakeDigest;

import editing.AnnotatedText;
import editing.Ranges;
import editing.Selection;

import helpers.Helpers;

import input.InputDefaults;

import insets.EdgeInsets;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import keys.KeyParameterSet;
import keys.KeyParams;

import lambdas.DeferredCall;

import layout.Layout;

import savedstate.SavedStateRegistry;

import state.SavedStateProvider;

public final class VariantHolder implements bccrypto.k_2 {
    /**
     * Set by every constructor and read only by toString.
     */
    public final int kind;

    public final Object first;
    public Object second;

    public VariantHolder(int kind) {
        this.kind = kind;

        // Kind 13 builds two ShakeDigest instances, sized 128 and 256, both tagged with the
        // INTERNAL purpose; any other kind passed here gets two fresh int[10] arrays.
        switch (kind) {
            case 13:
                bccrypto.l_2 purpose = bccrypto.l_2.INTERNAL;
                first = new ShakeDigest(128, purpose);
                second = new ShakeDigest(256, purpose);
                break;
            default:
                first = new int[10];
                second = new int[10];
                break;
        }
    }

    public Object obtain() {
        ArrayDeque arrayDeque = (ArrayDeque) ((SoftReference) ((ThreadLocal) first).get()).get();
        // The SoftReference can be cleared under memory pressure, which loses the pooled objects;
        // a new empty deque is then installed for this thread.
        if (arrayDeque == null) {
            arrayDeque = new ArrayDeque();
            ((ThreadLocal) first).set(new SoftReference(arrayDeque));
        }
        // Pops the most recently recycled object first; when the pool is empty it falls back to
        // the supplier in second.
        return !arrayDeque.isEmpty() ? arrayDeque.pop() : ((Supplier) second).get();
    }

    /**
     * Recovers the shared secret from an encapsulation using the private key in first and the
     * parameters in second: it splits the input into two packed matrices and a salt, subtracts the
     * product of the first matrix and the private matrix from the second to get a rounded message,
     * re-derives a key and noise from that message, re-encrypts, compares the result with the
     * input, and hashes everything into secretLength bytes.
     */
    public byte[] decapsulate(byte[] encapsulation) {
        int length = encapsulation.length;
        kem.Params params = (kem.Params) second;
        int expectedLength = params.ciphertextLength;
        int secretLength = params.sharedSecretLength;
        if (length != expectedLength) {
            // Only exactly ciphertextLength bytes are accepted, because the slices below are taken
            // at fixed offsets.
            throw new IllegalArgumentException("encapsulation wrong length");
        }
        byte[] sharedSecret = new byte[secretLength];
        byte[] encoded = ((KeyParams) first).getEncoded();
        int hashLength = params.hashLength;
        int keyLength = params.keyLength;
        int seedLength = params.seedLength;
        ShakeDigest digest = new ShakeDigest(256);
        int dimension = params.dimension;
        // The first block takes 16 bytes per dimension; e.g. dimension 640 gives 10240 bytes, the
        // second block then spans 10240 to 10368 and the salt starts at 10368.
        int firstBlockLength = dimension * 128 / 8;
        byte[] firstBlock = ByteArrays.copyOfRange(encapsulation, 0, firstBlockLength);
        int secondBlockEnd = firstBlockLength + 128;
        byte[] secondBlock = ByteArrays.copyOfRange(encapsulation, firstBlockLength, secondBlockEnd);
        int saltLength = params.saltLength;
        byte[] salt = ByteArrays.copyOfRange(encapsulation, secondBlockEnd, secondBlockEnd + saltLength);
        int matrixSeedLength = params.matrixSeedLength;
        // The encoded private key is read as matrixSeedLength + 16 leading bytes, then
        // firstBlockLength public-matrix bytes, then firstBlockLength private-matrix bytes, then
        // hashLength bytes of public key hash; with matrixSeedLength 16 and dimension 640 the
        // public bytes span 32 to 10272 and the private bytes 10272 to 20512.
        int publicStart = matrixSeedLength + 16;
        int publicEnd = firstBlockLength + publicStart;
        byte[] publicBytes = ByteArrays.copyOfRange(encoded, publicStart, publicEnd);
        int secretEnd = firstBlockLength + publicEnd;
        byte[] secretBytes = ByteArrays.copyOfRange(encoded, publicEnd, secretEnd);
        int matrixSize = dimension * 8;
        short[] secretMatrix = new short[matrixSize];
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < dimension; column++) {
                int rowStart = row * dimension;
                // Each of the 8 * dimension entries takes two bytes in row-major order: entry
                // (row, column) starts at byte 2 * (row * dimension + column).
                secretMatrix[rowStart + column] = ByteArrays.readShort(secretBytes, column * 2 + rowStart * 2);
            }
        }
        short[] transposedSecret = kem.Params.transpose(secretMatrix, dimension);
        byte[] publicKeyHash = ByteArrays.copyOfRange(encoded, secretEnd, secretEnd + hashLength);
        short[] firstMatrix = params.unpack(firstBlock, 8, dimension);
        short[] secondMatrix = params.unpack(secondBlock, 8, 8);
        // An 8-by-dimension matrix times the transposed dimension-by-8 secret yields the 8-by-8
        // product subtracted below.
        short[] product = params.multiply(firstMatrix, 8, params.dimension, transposedSecret, 8);
        int modulusMask = params.modulus - 1;
        short[] difference = new short[64];
        for (int row = 0; row < 8; row++) {
            for (int column = 0; column < 8; column++) {
                int index = row * 8 + column;
                // Masking with modulus - 1 reduces modulo the modulus, which requires a
                // power-of-two modulus; e.g. with modulus 32768 a difference of -5 becomes 32763.
                difference[index] = (short) (secondMatrix[index] - product[index] & modulusMask);
            }
        }
        int bits = params.extractedBits;
        short allBits = (short) 65535;
        byte[] message = new byte[bits * 8];
        short bitMask = (short) ((1 << bits) - 1);
        int position = 0;
        // Rounds each coefficient to its top bits and packs them into the message bytes.
        for (int block = 0; block < 8; block++) {
            long packed = 0L;
            for (int slot = 0; slot < 8; slot++) {
                // Masking with 0xffff reads the short as unsigned first; e.g. with bits 2 a
                // coefficient of 40000 becomes (40000 + 8192) >> 14 = 2 and lands at bit 2 * slot,
                // so eight slots fill 16 bits, written below as 2 little-endian bytes.
                packed |= (long) ((short) ((difference[position] & allBits) + (1 << 15 - bits) >> 16 - bits) & bitMask) << bits * slot;
                position++;
            }
            for (int byteIndex = 0; byteIndex < bits; byteIndex++) {
                message[block * bits + byteIndex] = (byte) (int) (packed >> byteIndex * 8 & 0xffL);
            }
        }
        // Absorbs the public key hash, only the first messageLength message bytes and the salt;
        // the first seedLength output bytes seed the noise and the rest become the candidate key.
        int derivedLength = seedLength + keyLength;
        byte[] derived = new byte[derivedLength];
        digest.update(publicKeyHash, 0, hashLength);
        digest.update(message, 0, params.messageLength);
        digest.update(salt, 0, saltLength);
        digest.doFinal(derived, 0, derivedLength);
        byte[] key = ByteArrays.copyOfRange(derived, seedLength, derivedLength);
        int noiseOffset = dimension * 16;
        // The buffer holds dimension * 16 + 64 shorts; e.g. dimension 640 gives 20608 bytes or
        // 10304 shorts, with sampledS read from offset 0, sampledE from 5120 and the 64 values of
        // sampledE2 from 10240.
        int noiseLength = (noiseOffset + 64) * 2;
        byte[] noiseBytes = new byte[noiseLength];
        // The same digest is reused, absorbing one fixed byte and then only the seed part of
        // derived.
        digest.update((byte) -106);
        digest.update(derived, 0, seedLength);
        digest.doFinal(noiseBytes, 0, noiseLength);
        short[] noise = ByteArrays.toShorts(noiseBytes, noiseLength / 2);
        short[] sampledS = params.sample(noise, 0, 8, dimension);
        short[] sampledE = params.sample(noise, matrixSize, 8, dimension);
        // The public matrix A is regenerated from the encoded key bytes rather than stored.
        short[] matrixA = params.matrixGenerator.generate(encoded, matrixSeedLength);
        int columns = params.dimension;
        // Re-encryption: S times A plus E must reproduce the first matrix, and S times the public
        // matrix plus E2 plus the encoded message must reproduce the second.
        short[] recomputedFirst = params.add(params.multiply(sampledS, 8, columns, matrixA, columns), sampledE, 8, dimension);
        short[] sampledE2 = params.sample(noise, noiseOffset, 8, 8);
        short[] publicMatrix = params.unpack(publicBytes, dimension, 8);
        short[] recomputedSecond = params.add(params.add(params.multiply(sampledS, 8, params.dimension, publicMatrix, 8), sampledE2, 8, 8), params.encode(message), 8, 8);
        int mismatch = 0;
        // Differences are ORed over every entry with no early exit, so the loop length does not
        // depend on where a mismatch sits; mismatch stays 0 only when both recomputed matrices
        // equal the received ones.
        for (int index = 0; index < firstMatrix.length; index++) {
            mismatch |= firstMatrix[index] ^ recomputedFirst[index];
        }
        for (int index = 0; index < secondMatrix.length; index++) {
            mismatch |= secondMatrix[index] ^ recomputedSecond[index];
        }
        // replaceMask is the bitwise complement of keepMask, so for each bit exactly one of the
        // two sources contributes.
        int mismatchMask = Helpers.mask(mismatch);
        int keyLen = key.length;
        int keepMask = Helpers.mask(~mismatchMask);
        int replaceMask = ~keepMask;
        // Selects, without branching, between the derived key and the leading private key bytes.
        for (int index = 0; index < keyLen; index++) {
            key[index] = (byte) (encoded[index] & replaceMask | key[index] & keepMask);
        }
        // The secret hashes both blocks, the salt and the selected key, so a mismatch still
        // returns secretLength bytes instead of throwing.
        digest.update(firstBlock, 0, firstBlock.length);
        digest.update(secondBlock, 0, secondBlock.length);
        digest.update(salt, 0, saltLength);
        digest.update(key, 0, key.length);
        digest.doFinal(sharedSecret, 0, secretLength);
        return sharedSecret;
    }

    /**
     * Reads one preference through the database in first; returns null both when no row matches
     * and when long_value is NULL.
     */
    public final Long getLongValue(String str) {
        RoomStatement statement = RoomStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        statement.bindString(1, str);
        WorkDatabase workDatabase = (WorkDatabase_Impl) first;
        workDatabase.assertNotSuspendingTransaction();
        Cursor cursor = workDatabase.query(statement);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            // Cursor and statement are released even when reading throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * getParams returns null, while getPurpose and getServiceName cast second and first, so they
     * fit holders built with a String name in first and a bccrypto.l_2 purpose in second, as the
     * three-argument constructor allows.
     */
    @Override // org.bouncycastle.crypto.k_2
    public final Object getParams() {
        return null;
    }

    @Override // org.bouncycastle.crypto.k_2
    public final bccrypto.l_2 getPurpose() {
        return (bccrypto.l_2) second;
    }

    @Override // org.bouncycastle.crypto.k_2
    public final String getServiceName() {
        return (String) first;
    }

    public final void insertPreference(Preference preference) {
        WorkDatabase workDatabase = (WorkDatabase_Impl) first;
        workDatabase.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the DAO insert does not throw, so
        // endTransaction in finally commits on success and rolls back otherwise.
        workDatabase.beginTransaction();
        try {
            ((PreferenceDao) second).insert(preference);
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }

    public final void recycle(Object obj) {
        ArrayDeque arrayDeque = (ArrayDeque) ((SoftReference) ((ThreadLocal) first).get()).get();
        if (arrayDeque == null) {
            arrayDeque = new ArrayDeque();
            ((ThreadLocal) first).set(new SoftReference(arrayDeque));
        }
        // The per-thread pool keeps at most 12 objects; further ones are dropped, and obtain then
        // falls back to the supplier.
        if (arrayDeque.size() < 12) {
            arrayDeque.push(obj);
        }
    }

    public final void restoreState(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = (SavedStateRegistry) first;
        Object lifecycleOwner = savedStateRegistry.owner;
        // Attaches the registry first when needed, so restoring works without an earlier explicit
        // attach.
        if (!savedStateRegistry.attached) {
            savedStateRegistry.attach();
        }
        // Restoring is allowed only while the owner's state is below STARTED; otherwise it throws
        // with the current state in the message.
        if (((v_2) lifecycleOwner).c().d.compareTo(o_2.STARTED) >= 0) {
            StringBuilder sb = new StringBuilder("performRestore cannot be called when owner is ");
            sb.append(((v_2) lifecycleOwner).c().d);
            throw new IllegalStateException(sb.toString());
        }
        // Restore works once: a second call throws, and the first stores the nested bundle under
        // the registry key, or null when the bundle is null or lacks that key.
        if (!savedStateRegistry.restored) {
            savedStateRegistry.restoredState = (bundle == null || !bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) ? null : Helpers.getBundle(bundle, "androidx.lifecycle.BundlableSavedStateRegistry.key");
            savedStateRegistry.restored = true;
            return;
        }
        throw new IllegalStateException("SavedStateRegistry was already restored.");
    }

    public final void saveState(Bundle bundle) {
        SavedStateRegistry savedStateRegistry = (SavedStateRegistry) first;
        // Starts from an empty bundle and copies in restoredState, if any, before the providers
        // are asked.
        Bundle bundle2 = Lazies.bundleOf(Arrays.copyOf(new Pair[0], 0));
        Bundle bundle3 = savedStateRegistry.restoredState;
        if (bundle3 != null) {
            bundle2.putAll(bundle3);
        }
        synchronized (savedStateRegistry.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) savedStateRegistry.providers.entrySet()) {
                String key = (String) entry.getKey();
                Bundle providedState = ((SavedStateProvider) entry.getValue()).saveState();
                Preconditions.checkNotNull(key, "key");
                // Provider bundles are written after the restored copy, so a provider overrides a
                // restored entry under the same key.
                bundle2.putBundle(key, providedState);
            }
        }
        // The outgoing bundle is left untouched when there is nothing to save.
        if (!bundle2.isEmpty()) {
            bundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle2);
        }
    }

    public final String toString() {
        switch (this.kind) {
            case 11:
                return "Bounds{lower=" + ((EdgeInsets) first) + " upper=" + ((EdgeInsets) second) + "}";
            case 15:
                return "<" + ((String) first) + ">: " + ((String) second);
            default:
                return super.toString();
        }
    }

    /**
     * Accepts any kind and any slot contents without checks; later method calls cast them as they
     * need.
     */
    public VariantHolder(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Kind 6 rejects a null key, then derives the kem.Params that decapsulate reads from second
     * out of the key's parameter set.
     */
    public VariantHolder(KeyParams keyParams) {
        this.kind = 6;
        if (keyParams != null) {
            this.first = keyParams;
            this.second = kem.Params.fromParameters((KeyParameterSet) keyParams.parameters);
        } else {
            throw new NullPointerException("'privParams' cannot be null");
        }
    }

    /**
     * Kind 14 puts the array of arrays in first and the single array in second, the reverse of the
     * argument order.
     */
    public VariantHolder(byte[] bArr, byte[][] bArr2) {
        this.kind = 14;
        this.first = bArr2;
        this.second = bArr;
    }

    public VariantHolder(parsing.Reader reader, String str) {
        this.kind = 15;
        // The reader is advanced before its position is captured, so the recorded position is the
        // one after the advance.
        reader.advance();
        this.first = reader.describePosition();
        this.second = str;
    }

    public VariantHolder(parsing.Reader reader, String str, Object[] objArr) {
        this.kind = 15;
        reader.advance();
        this.first = reader.describePosition();
        // String.format fills the template from objArr, so a bad format throws during
        // construction.
        this.second = String.format(str, objArr);
    }

    /**
     * Kind 7 keeps the registry that restoreState and saveState use, and a DynamicHolder over the
     * same registry in second.
     */
    public VariantHolder(SavedStateRegistry savedStateRegistry) {
        this.kind = 7;
        this.first = savedStateRegistry;
        this.second = new DynamicHolder(savedStateRegistry);
    }

    public VariantHolder(Supplier<Object> supplier) {
        this.kind = 12;
        this.second = supplier;
        // The ThreadLocal's initial value comes from suppliers.Factory(3), and obtain and recycle
        // read it as a SoftReference to a deque.
        this.first = ThreadLocal.withInitial(new suppliers.Factory(3));
    }

    /**
     * Kind 0 keeps the database and a PreferenceDao on it for getLongValue and insertPreference.
     */
    public VariantHolder(WorkDatabase_Impl workDatabase_Impl) {
        this.kind = 0;
        this.first = workDatabase_Impl;
        this.second = new PreferenceDao(workDatabase_Impl, 1);
    }

    public VariantHolder(View view, Layout layout) {
        this.kind = 16;
        new DynamicHolder(view);
        Choreographer.getInstance();
        this.first = view;
        long range = Selection.EMPTY;
        int length = new AnnotatedText("").text.length();
        int defaultIndex = Selection.DEFAULT_INDEX;
        // The range packs start in the high 32 bits and end in the low 32 bits; both are clamped
        // into 0 to the text length, which is 0 for empty text, and Ranges.of runs only when
        // clamping changed a bound.
        int start = (int) (range >> 32);
        int end = 0;
        int clampedStart;
        if (start < 0) {
            clampedStart = 0;
        } else {
            clampedStart = start;
        }
        if (clampedStart > length) {
            clampedStart = length;
        }
        int rawEnd = (int) (range & 0xffffffffL);
        if (rawEnd >= 0) {
            end = rawEnd;
        }
        if (end <= length) {
            length = end;
        }
        if (clampedStart != start || length != rawEnd) {
            Ranges.of(clampedStart, length);
        }
        int inputDefault = InputDefaults.DEFAULT;
        new ArrayList<>();
        this.second = Lazies.lazy(new DeferredCall(this, 14));
        new CursorAnchorInfo.Builder();
        new Matrix();
    }

    /**
     * Kind 11 stores the lower and upper insets of the animation bounds, which toString prints.
     */
    public VariantHolder(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 11;
        this.first = InsetsCompat.lowerBound(bounds);
        this.second = InsetsCompat.upperBound(bounds);
    }
}
