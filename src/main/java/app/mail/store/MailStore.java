/*
 * Bundles unrelated roles in one class: the constructor's kind selects a role, and the untyped
 * value holds that role's state. Each method casts value to the type its role needs, so calling it
 * on an instance built for another role throws ClassCastException. Store instances wrap
 * SharedPreferences, encrypt each value with one AES-GCM keystore key, and keep accounts, drafts
 * and removal lists as JSON. Polynomial, vector and KyberParams instances carry out Kyber-style
 * encryption modulo 3329. Other instances act as a Skein MAC, a Diffie-Hellman key generator, a
 * WebView message listener, a pointer-event builder, a motion spec, a depth-ordered node set and a
 * profile-installer logger.
 */
package app.mail.store;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import androidx.collection.IntObjectMap;
import androidx.collection.MutableIntObjectMap;
import androidx.profileinstaller.ProfileInstallReceiver;

import bytes.ByteArrays;

import checks.CarryMath;
import checks.Preconditions;

import collections.CapacityCalculator;
import collections.CollectionUtils;
import collections.EmptyLists;
import collections.EmptySets;
import collections.ListFactory;
import collections.ListUtils;
import collections.SetOps;

import app.mail2.SearchCommand;

import common.KeyGenRequest;
import app.mail.bridge.MailFolderBridge;
import common.SetFactory;
import app.mail.bridge.VariantHolder;

import conversion.Conversions;

import coords.PositionMapper;

import coroutines.CoroutineLauncher;

import curve.FieldElement;
import curve.G1Point;
import curve.Transformer;

import debug.Check;

import dh.DhMath;

import digests.Sha256Digest;
import digests.SkeinEngine;
import digests.SkeinState;

import emoji.FontDispatch;
import emoji.FontRegistry;

import failure.Failures;

import crypto.sm9.FieldElementHolder;
import crypto.sm9.Sm9Field;

import functions.Mapper;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import jp.ellatro.mail.lite.MailApp;

import kyber.KyberParams;
import kyber.KyberTables;

import layout.DepthOrder;
import layout.NodeTreeSet;
import layout.SetNode;

import app.mail3.Account;
import app.mail3.Draft;
import app.mail3.FolderRole;
import app.mail3.IncomingAttachment;
import app.mail3.JsonFilterFunction;
import app.mail3.MailItem;
import app.mail3.MailRules;
import app.mail3.MailUtils;
import app.mail3.MailWebController;
import app.mail3.MessageDisplay;
import app.mail3.ProtocolType;
import app.mail3.SecurityMode;
import app.mail3.WebActionPolicy;

import math.Entry;
import math.Evaluable;
import math.Evaluation;
import math.Evaluator;
import math.EvaluatorNode;
import math.Item;
import math.Kind;
import math.Lookup;
import math.Segment;
import math.Tables;
import math.Value;

import numeric.LimbMath;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoServicePurpose;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.Mac;
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import params.DhDomainParams;
import params.DhKeyGenParams;
import params.DhPrivateKeyParams;
import params.DhPublicKeyParams;
import params.RawKeyParams;
import params.SkeinKeyedParams;

import payload.MessagePayload;

import peer.PeerFactory;

import pointer.PointerChange;
import pointer.PointerEvent;
import pointer.PointerRecord;
import pointer.RawPointer;

import ports.PortHandle;

import primitives.GrowableIntArray;
import primitives.GrowableLongArray;
import primitives.SparseLongMap;

import profile.ProfileCallback;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;


import androidx.compose.runtime.MutableState;
import runtime.StateFactory;
import androidx.compose.runtime.State;

import search.SearchHelpers;

import sequences.FilteredSequence;
import sequences.SequenceOps;
import sequences.ValueSequence;

import app.sync.SuspendBlock;

import text.CharsetHolder;
import text.StringChecks;
import text.StringPredicates;

import typeface.FontLoader;
import typeface.ImmediateFont;

import validation.DhValidator;

/**
 * Each interface method works for only one role. The Mac methods need a SkeinState in value.
 * generateKeyPair needs DhKeyGenParams. onPostMessage needs a SearchCommand whose payload is a
 * MailWebController. transform needs a G1Point, and the motion methods need a MailFolderBridge.
 */
public final class MailStore implements WebMessageListenerBoundaryInterface, ProfileCallback, Mac, Transformer,
        Evaluable<VariantHolder>, Lookup, AsymmetricCipherKeyPairGenerator {
    // Selects which of the roles this instance plays; value holds the matching state.
    public final int kind;
    /**
     * Not final. init(KeyGenerationParameters) replaces it with the DH parameters, and the (int,
     * char) constructor leaves it null.
     */
    public Object value;

    /**
     * Builds a polynomial vector (kind 16) of count fresh kind-15 polynomials, each 256 zero
     * shorts. value becomes a MailStore[], which unpack12Bit, pack12Bit, forwardNtt and
     * multiplyAccumulate index directly.
     */
    public MailStore(int count) {
        kind = 16;
        value = new MailStore[count];
        for (int i = 0; i < count; i++) {
            ((MailStore[]) value)[i] = new MailStore((byte) 0, 15);
        }
    }

    /**
     * Returns the AES key kept in the Android keystore, creating it on first use. Both readSecure
     * and writeSecure call this for every value, so every stored entry depends on this single key.
     */
    public static SecretKey getOrCreateKeystoreKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        // The keystore is opened on every call rather than cached, so each encryption and
        // decryption re-reads the entry.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey key = null;
        // The AndroidKeyStore provider must be loaded before getKey. It takes no stream or
        // password, hence the null.
        keyStore.load(null);
        // The alias is a constant and the method is static, so all store instances in the process
        // share one key.
        Key stored = keyStore.getKey("ellatro-mail-v1", null);
        if (stored instanceof SecretKey) {
            key = (SecretKey) stored;
        }
        // An existing SecretKey is returned as is. Only a missing entry, or one that is not a
        // secret key, leads to generation below.
        if (key != null) {
            return key;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines encrypt (1) and decrypt (2). The key is limited to GCM with no
        // padding, which matches the "AES/GCM/NoPadding" cipher that readSecure and writeSecure
        // request. A different transformation would be refused by the keystore.
        generator.init(new KeyGenParameterSpec.Builder("ellatro-mail-v1", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").build());
        SecretKey secretKey = generator.generateKey();
        Preconditions.checkExpression(secretKey, "generateKey(...)");
        return secretKey;
    }

    /**
     * Computes the inner product of two polynomial vectors in the NTT domain: result = sum of
     * left[i] * right[i] for i below params.k. Each term comes from baseMultiply, and temp is
     * scratch space for every term after the first. Only the first params.k entries of each vector
     * are read.
     */
    public static void multiplyAccumulate(MailStore result, MailStore left, MailStore right, KyberParams params) {
        MailStore temp = new MailStore((byte) 0, 15);
        MailStore first = ((MailStore[]) left.value)[0];
        MailStore[] rightPolys = (MailStore[]) right.value;
        baseMultiply(result, first, rightPolys[0]);
        for (int i = 1; i < params.k; i++) {
            baseMultiply(temp, ((MailStore[]) left.value)[i], rightPolys[i]);
            // Terms accumulate without reduction. barrettReduce runs only once, after the loop has
            // added all k products.
            result.addPolynomial(temp);
        }
        result.barrettReduce();
    }

    // Rejection sampling of 12-bit values below q = 3329.
    public static int sampleCoefficients(MailStore poly, int start, int count, byte[] buf, int length) {
        // found counts accepted coefficients and pos walks the buffer. The return value lets
        // generateMatrix call again with fresh bytes and continue at start + found.
        int found = 0;
        int pos = 0;
        // The loop ends either when count values are stored or when fewer than three unread bytes
        // remain before length. A trailing partial group is left for the caller.
        while (found < count) {
            int next = pos + 3;
            if (next > length) {
                break;
            }
            // Masking with 0xff turns the signed Java bytes into 0..255. Without it a byte such as
            // 0x80 would sign-extend and corrupt both candidates.
            short b0 = (short) (buf[pos] & 0xff);
            short b1 = (short) (buf[pos + 1] & 0xff);
            // The first candidate is b0 plus the low 4 bits of b1. Example: bytes 0x01 0x23 0x45
            // give (0x2301 & 0xfff) = 0x301 = 769.
            short first = (short) ((b0 | b1 << 8) & 0xfff);
            pos += 2;
            // The second candidate is the third byte shifted up 4 plus the high nibble of b1. For
            // 0x01 0x23 0x45 it is 0x452 = 1106, and both values are below 3329, so both are kept.
            short second = (short) (((short) (buf[pos] & 0xff) << 4 | b1 >> 4) & 0xfff);
            if (first < 3329) {
                ((short[]) poly.value)[start + found] = first;
                found++;
            }
            // found is checked again so that a first value which fills the quota is not followed
            // by a write at start + count, past the requested range.
            if (found < count && second < 3329) {
                ((short[]) poly.value)[start + found] = second;
                found++;
            }
            pos = next;
        }
        return found;
    }

    /**
     * Multiplies two NTT-domain polynomials as 128 products of degree-one pairs, grouped four
     * coefficients at a time. Pair 4i,4i+1 uses zetas[64 + i] and pair 4i+2,4i+3 uses the same
     * zeta negated. KyberTables.baseMul places each pair's product into result at the pair's
     * index. left and right are only read.
     */
    public static void baseMultiply(MailStore result, MailStore left, MailStore right) {
        for (int i = 0; i < 64; i++) {
            short[] out = (short[]) result.value;
            int index = i * 4;
            short[] leftCoeffs = (short[]) left.value;
            short a0 = leftCoeffs[index];
            int index1 = index + 1;
            short a1 = leftCoeffs[index1];
            short[] rightCoeffs = (short[]) right.value;
            short b0 = rightCoeffs[index];
            short b1 = rightCoeffs[index1];
            // The zeta index starts at 64 because the base multiplication uses the second half of
            // the zetas table; group i always uses entry 64 + i.
            int zetaIndex = i + 64;
            short[] zetas = KyberTables.zetas;
            KyberTables.baseMul(out, index, a0, a1, b0, b1, zetas[zetaIndex]);
            short[] out2 = (short[]) result.value;
            int index2 = index + 2;
            short[] leftCoeffs2 = (short[]) left.value;
            short a2 = leftCoeffs2[index2];
            int index3 = index + 3;
            short a3 = leftCoeffs2[index3];
            short[] rightCoeffs2 = (short[]) right.value;
            // Multiplying by -1 and casting to short negates zeta in 16 bits. The second pair of
            // each group is taken modulo X^2 + zeta rather than X^2 - zeta.
            KyberTables.baseMul(out2, index2, a2, a3, rightCoeffs2[index2], rightCoeffs2[index3],
                    (short) (zetas[zetaIndex] * -1));
        }
    }

    /**
     * Builds an Account from one stored JSON object. id, email, password, incoming, outgoing and
     * protocol are required: getString throws JSONException when any of them is absent, and the
     * whole load fails. The other fields fall back to defaults. Protocol and security names go
     * through valueOf, so an unknown name throws IllegalArgumentException. Unknown folder roles
     * and message-display names are dropped or defaulted instead. toJson writes the same keys, so
     * a saved account reads back through here.
     */
    public static Account parseAccount(JSONObject object) throws JSONException {
        String id = object.getString("id");
        Preconditions.checkExpression(id, "getString(...)");
        String email = object.getString("email");
        Preconditions.checkExpression(email, "getString(...)");
        String label = object.optString("label");
        String senderName = CarryMath.optString(label, "optString(...)", object, "senderName", "optString(...)");
        // Accounts stored without an authProvider key are read as password accounts.
        String authProvider = object.optString("authProvider", "password");
        Preconditions.checkExpression(authProvider, "optString(...)");
        String cloudAccountId = object.optString("cloudAccountId");
        // A blank cloudAccountId is filled in. For one specific authProvider value the account id
        // is reused; for every other provider it becomes the empty string.
        if (StringChecks.isBlank(cloudAccountId)) {
            if (Preconditions.areEqual(object.optString("authProvider"), "microsoft")) {
                cloudAccountId = object.getString("id");
            } else {
                cloudAccountId = "";
            }
        }
        Preconditions.checkExpression(cloudAccountId, "ifBlank(...)");
        String password = object.getString("password");
        Preconditions.checkExpression(password, "getString(...)");
        String incoming = object.getString("incoming");
        Preconditions.checkExpression(incoming, "getString(...)");
        String outgoing = object.getString("outgoing");
        Preconditions.checkExpression(outgoing, "getString(...)");
        String protocolName = object.getString("protocol");
        Preconditions.checkExpression(protocolName, "getString(...)");
        ProtocolType protocol = ProtocolType.valueOf(protocolName);
        // Missing ports default to 993 for receiving and 465 for sending, the usual TLS ports for
        // IMAP and SMTP. They match the TLS security defaults below.
        int receivePort = object.optInt("receivePort", 993);
        int sendPort = object.optInt("sendPort", 465);
        String receiveSecurityName = object.optString("receiveSecurity", "TLS");
        Preconditions.checkExpression(receiveSecurityName, "optString(...)");
        SecurityMode receiveSecurity = SecurityMode.valueOf(receiveSecurityName);
        String sendSecurityName = object.optString("sendSecurity", "TLS");
        Preconditions.checkExpression(sendSecurityName, "optString(...)");
        SecurityMode sendSecurity = SecurityMode.valueOf(sendSecurityName);
        String username = object.optString("username");
        String smtpUsername = CarryMath.optString(username, "optString(...)", object, "smtpUsername",
                "optString(...)");
        String smtpPassword = object.optString("smtpPassword");
        Preconditions.checkExpression(smtpPassword, "optString(...)");
        long color = object.optLong("color", 4280519555L);
        int interval = object.optInt("interval", 5);
        boolean notifications = object.optBoolean("notifications", true);
        boolean lockPreview = object.optBoolean("lockPreview");
        boolean sound = object.optBoolean("sound", true);
        boolean vibration = object.optBoolean("vibration", true);
        String soundUri = object.optString("soundUri");
        Preconditions.checkExpression(soundUri, "optString(...)");
        // Without a signatures key the account gets one empty signature, so index 0 exists for
        // defaultSignature. An explicitly empty array still gives an empty list.
        JSONArray signatureArray = object.optJSONArray("signatures");
        if (signatureArray == null) {
            signatureArray = new JSONArray().put("");
        }
        // Each index from 0 up to the array length is read with getString, which throws
        // JSONException if an element is missing.
        IntRange signatureRange = Conversions.rangeOf(0, signatureArray.length());
        ArrayList signatures = new ArrayList<>(CapacityCalculator.capacityFor(signatureRange));
        Iterator signatureIterator = signatureRange.iterator();
        while (true) {
            IntIterator indices = (IntIterator) signatureIterator;
            if (!indices.hasNext()) {
                break;
            }
            signatures.add(signatureArray.getString(indices.nextInt()));
        }
        int defaultSignature = object.optInt("defaultSignature");
        String autoCc = object.optString("autoCc");
        String autoBcc = CarryMath.optString(autoCc, "optString(...)", object, "autoBcc", "optString(...)");
        String root = object.optString("root");
        Preconditions.checkExpression(root, "optString(...)");
        String sentFolder = object.optString("sentFolder", "Sent");
        Preconditions.checkExpression(sentFolder, "optString(...)");
        String trashFolder = object.optString("trashFolder", "Trash");
        Preconditions.checkExpression(trashFolder, "optString(...)");
        String draftsFolder = object.optString("draftsFolder", "Drafts");
        Preconditions.checkExpression(draftsFolder, "optString(...)");
        String inboxFolder = object.optString("inboxFolder", "INBOX");
        Preconditions.checkExpression(inboxFolder, "optString(...)");
        String junkFolder = object.optString("junkFolder", "Junk");
        Preconditions.checkExpression(junkFolder, "optString(...)");
        String archiveFolder = object.optString("archiveFolder", "Archive");
        Preconditions.checkExpression(archiveFolder, "optString(...)");
        // Role names are mapped one by one. A name that FolderRole.valueOf rejects is caught,
        // becomes a Failure and is dropped, so one unknown role does not fail the account. Without
        // the key, FolderRole.DEFAULTS are used.
        JSONArray roleArray = object.optJSONArray("visibleRoles");
        Set notificationFolders = null;
        Set visibleRoles;
        if (roleArray != null) {
            IntRange roleRange = Conversions.rangeOf(0, roleArray.length());
            ArrayList roles = new ArrayList<>();
            Iterator roleIterator = roleRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) roleIterator;
                if (!indices.hasNext()) {
                    break;
                }
                int roleIndex = indices.nextInt();
                Object role;
                try {
                    String roleName = roleArray.getString(roleIndex);
                    Preconditions.checkExpression(roleName, "getString(...)");
                    role = FolderRole.valueOf(roleName);
                } catch (Throwable e) {
                    role = Failures.create(e);
                }
                // Failure results are turned into null so the null check below skips them. Only
                // roles that parsed successfully reach the list.
                if (role instanceof kotlin.Result.Failure) {
                    role = null;
                }
                FolderRole folderRole = (FolderRole) role;
                if (folderRole != null) {
                    roles.add(folderRole);
                }
            }
            // Converting to a set collapses repeated role names, so ["INBOX", "INBOX"] yields one
            // entry.
            visibleRoles = CollectionUtils.toSet(roles);
        } else {
            visibleRoles = CollectionUtils.toSet(FolderRole.DEFAULTS);
        }
        JSONArray extraArray = object.optJSONArray("extraFolders");
        Set emptySet = EmptySets.INSTANCE;
        Set extraFolders;
        if (extraArray != null) {
            IntRange extraRange = Conversions.rangeOf(0, extraArray.length());
            ArrayList extras = new ArrayList<>(CapacityCalculator.capacityFor(extraRange));
            Iterator extraIterator = extraRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) extraIterator;
                if (!indices.hasNext()) {
                    break;
                }
                extras.add(extraArray.getString(indices.nextInt()));
            }
            extraFolders = CollectionUtils.toSet(extras);
        } else {
            extraFolders = emptySet;
        }
        // Looks up the display mode by exact enum name with a linear scan. An absent key gives "",
        // which matches no entry and falls back to TEXT, as does any unknown name.
        String displayName = object.optString("messageDisplay");
        MessageDisplay.Companion.getClass();
        Iterator displayIterator = MessageDisplay.ENTRIES.iterator();
        Object candidate;
        do {
            if (!displayIterator.hasNext()) {
                candidate = null;
                break;
            }
            candidate = displayIterator.next();
        } while (!Preconditions.areEqual(((MessageDisplay) candidate).name(), displayName));
        MessageDisplay messageDisplay = (MessageDisplay) candidate;
        if (messageDisplay == null) {
            messageDisplay = MessageDisplay.TEXT;
        }
        JSONArray hiddenArray = object.optJSONArray("hiddenFolders");
        Set hiddenFolders;
        if (hiddenArray != null) {
            IntRange hiddenRange = Conversions.rangeOf(0, hiddenArray.length());
            ArrayList hidden = new ArrayList<>(CapacityCalculator.capacityFor(hiddenRange));
            Iterator hiddenIterator = hiddenRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) hiddenIterator;
                if (!indices.hasNext()) {
                    break;
                }
                hidden.add(hiddenArray.getString(indices.nextInt()));
            }
            hiddenFolders = CollectionUtils.toSet(hidden);
        } else {
            hiddenFolders = null;
        }
        // A missing hiddenFolders array ends up as the empty set, never null, so callers can query
        // it without a null check.
        if (hiddenFolders == null) {
            hiddenFolders = emptySet;
        }
        // Filter rules are parsed by MailRules, and toJson writes them back with
        // MailRules.rulesToJson.
        List filters = MailRules.parseRules(object.optJSONArray("filters"));
        JSONArray orderArray = object.optJSONArray("folderOrder");
        List folderOrder;
        if (orderArray != null) {
            IntRange orderRange = Conversions.rangeOf(0, orderArray.length());
            ArrayList order = new ArrayList<>(CapacityCalculator.capacityFor(orderRange));
            folderOrder = order;
            Iterator orderIterator = orderRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) orderIterator;
                if (!indices.hasNext()) {
                    break;
                }
                order.add(orderArray.getString(indices.nextInt()));
            }
        } else {
            folderOrder = null;
        }
        if (folderOrder == null) {
            folderOrder = EmptyLists.INSTANCE;
        }
        // Reads signature indices with getInt, which throws for non-numeric entries. Only indices
        // 0 to 4 are kept, so [0, 3, 7, -1] gives {0, 3}. Without the key the set holds only
        // defaultSignature, which is 0 when that key is absent too.
        JSONArray autoArray = object.optJSONArray("autoSignatures");
        Set autoSignatures;
        if (autoArray != null) {
            IntRange autoRange = Conversions.rangeOf(0, autoArray.length());
            ArrayList rawSignatures = new ArrayList<>(CapacityCalculator.capacityFor(autoRange));
            Iterator autoIterator = autoRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) autoIterator;
                if (!indices.hasNext()) {
                    break;
                }
                rawSignatures.add(Integer.valueOf(autoArray.getInt(indices.nextInt())));
            }
            ArrayList validSignatures = new ArrayList<>();
            int size = rawSignatures.size();
            int index = 0;
            while (index < size) {
                Object item = rawSignatures.get(index);
                index++;
                int signatureIndex = ((Number) item).intValue();
                if (signatureIndex >= 0 && signatureIndex < 5) {
                    validSignatures.add(item);
                }
            }
            autoSignatures = CollectionUtils.toSet(validSignatures);
        } else {
            autoSignatures = SetFactory.setOf(object.optInt("defaultSignature", 0));
        }
        String signaturePosition = object.optString("signaturePosition", "bottom");
        Preconditions.checkExpression(signaturePosition, "optString(...)");
        // notificationFolders stays null when the key is absent, unlike the other folder sets,
        // which fall back to empty. toJson writes the key only when the set is non-null, so an
        // absent key and an empty set stay distinct across saves.
        JSONArray notificationArray = object.optJSONArray("notificationFolders");
        if (notificationArray != null) {
            IntRange notificationRange = Conversions.rangeOf(0, notificationArray.length());
            ArrayList folders = new ArrayList<>(CapacityCalculator.capacityFor(notificationRange));
            Iterator notificationIterator = notificationRange.iterator();
            while (true) {
                IntIterator indices = (IntIterator) notificationIterator;
                if (!indices.hasNext()) {
                    break;
                }
                folders.add(notificationArray.getString(indices.nextInt()));
            }
            notificationFolders = CollectionUtils.toSet(folders);
        }
        return new Account(id, email, label, password, incoming, outgoing, protocol, receivePort, sendPort,
                receiveSecurity, sendSecurity, username, smtpUsername, smtpPassword, color, interval, notifications,
                lockPreview, sound, vibration, soundUri, signatures, defaultSignature, autoCc, autoBcc, root,
                sentFolder, trashFolder, draftsFolder, inboxFolder, junkFolder, archiveFolder, visibleRoles,
                extraFolders, messageDisplay, hiddenFolders, notificationFolders, filters, folderOrder, autoSignatures,
                signaturePosition, senderName, authProvider, cloudAccountId);
    }

    /**
     * Serialises every Account field under the keys parseAccount reads. JSONException from put is
     * checked, so the catch rethrows it through sneakyThrow and callers need no throws clause.
     */
    public static JSONObject toJson(Account account) {
        try {
            Preconditions.checkParameter(account, "a");
            JSONObject object = new JSONObject();
            object.put("id", account.accountId);
            object.put("email", account.email);
            object.put("label", account.label);
            object.put("senderName", account.senderName);
            object.put("authProvider", account.authProvider);
            object.put("cloudAccountId", account.cloudAccountId);
            // Accounts that pass the provider check on Account get an empty password in storage,
            // and parseAccount reads back that empty string for them.
            object.put("password", account.isMicrosoft() ? "" : account.password);
            object.put("incoming", account.incoming);
            object.put("outgoing", account.outgoing);
            object.put("protocol", account.protocol.name());
            object.put("receivePort", account.receivePort);
            object.put("sendPort", account.sendPort);
            object.put("receiveSecurity", account.receiveSecurity.name());
            object.put("sendSecurity", account.sendSecurity.name());
            object.put("username", account.username);
            object.put("smtpUsername", account.smtpUsername);
            object.put("smtpPassword", account.smtpPassword);
            object.put("color", account.color);
            object.put("interval", account.interval);
            object.put("notifications", account.notifications);
            object.put("lockPreview", account.lockPreview);
            object.put("sound", account.sound);
            object.put("vibration", account.vibration);
            object.put("soundUri", account.soundUri);
            object.put("signatures", new JSONArray(account.signatures));
            object.put("defaultSignature", account.defaultSignature);
            object.put("autoCc", account.autoCc);
            object.put("autoBcc", account.autoBcc);
            object.put("root", account.root);
            object.put("sentFolder", account.sentFolder);
            object.put("trashFolder", account.trashFolder);
            object.put("draftsFolder", account.draftsFolder);
            object.put("inboxFolder", account.inboxFolder);
            object.put("junkFolder", account.junkFolder);
            object.put("archiveFolder", account.archiveFolder);
            // Roles are stored by enum name so that parseAccount can map them back with
            // FolderRole.valueOf.
            Iterable roles = (Iterable) account.visibleRoles;
            ArrayList roleNames = new ArrayList<>(CapacityCalculator.capacityFor(roles));
            for (FolderRole role : (Iterable<FolderRole>) roles) {
                roleNames.add(role.name());
            }
            object.put("visibleRoles", new JSONArray(roleNames));
            object.put("extraFolders", new JSONArray(CollectionUtils.toList((Iterable) account.extraFolders)));
            object.put("filters", MailRules.rulesToJson(account.filters));
            object.put("folderOrder", new JSONArray(account.folderOrder));
            object.put("autoSignatures", new JSONArray(CollectionUtils.toList((Iterable) account.autoSignatures)));
            object.put("signaturePosition", account.signaturePosition);
            object.put("messageDisplay", account.messageDisplay.name());
            object.put("hiddenFolders", new JSONArray(CollectionUtils.toList((Iterable) account.hiddenFolders)));
            Set notificationFolders = account.notificationFolders;
            if (notificationFolders != null) {
                object.put("notificationFolders",
                        new JSONArray(CollectionUtils.toList((Iterable) notificationFolders)));
            }
            return object;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes a vector from bs starting at offset. Polynomial i occupies 384 bytes at offset + i *
     * 384, and every 3 bytes give two 12-bit coefficients in the layout that sampleCoefficients
     * reads. No rejection is applied, so each coefficient is exactly the 12 bits stored. pack12Bit
     * writes this layout.
     */
    public void unpack12Bit(byte[] bs, int offset) {
        int index = 0;
        while (true) {
            MailStore[] polys = (MailStore[]) value;
            if (index >= polys.length) {
                return;
            }
            MailStore poly = polys[index];
            // With offset 0, polynomial 1 starts at byte 384, since 256 coefficients of 12 bits
            // fill 384 bytes.
            int start = index * 384 + offset;
            // getClass() is called only for its null check: a null slot throws
            // NullPointerException here, before any byte is read.
            poly.getClass();
            for (int i = 0; i < 128; i++) {
                int pos = i * 3 + start;
                int b0 = bs[pos] & 0xff;
                int b1 = bs[pos + 1] & 0xff;
                int b2 = bs[pos + 2] & 0xff;
                short[] coeffs = (short[]) poly.value;
                int coeff = i * 2;
                // Coefficient 2i uses byte b0 and the low nibble of b1, and coefficient 2i+1 uses
                // the high nibble of b1 and b2. Bytes 0x01 0x23 0x45 decode to 769 and 1106.
                coeffs[coeff] = (short) ((b0 | b1 << 8) & 0xfff);
                coeffs[coeff + 1] = (short) ((b2 << 4 | b1 >> 4) & 0xfff);
            }
            index++;
        }
    }

    /**
     * Fills the k by k matrix of polynomials from a 32-byte seed. For each entry the xof is reset,
     * absorbs the seed and two index bytes, and its output is rejection-sampled into 256
     * coefficients. transposed only swaps the order of the index bytes, so the same seed yields
     * the matrix or its transpose. value must hold KyberParams.
     */
    public void generateMatrix(MailStore[] matrix, byte[] seed, boolean transposed) {
        int k = ((KyberParams) value).k;
        Sha256Digest xof = new Sha256Digest(128, CryptoServicePurpose.ANY);
        byte[] buf = new byte[506];
        for (int i = 0; i < k; i++) {
            for (int j = 0; j < k; j++) {
                // The reset is needed before each entry. Otherwise the seed and indices would be
                // appended to the previous entry's input and every later polynomial would differ.
                xof.reset();
                xof.absorb(seed, 0, 32);
                byte last;
                // With transposed set, entry (i, j) absorbs i then j; without it, j then i.
                // encrypt passes true.
                if (transposed) {
                    xof.update((byte) i);
                    last = (byte) j;
                } else {
                    xof.update((byte) j);
                    last = (byte) i;
                }
                xof.update(last);
                MailStore poly = ((MailStore[]) matrix[i].value)[j];
                // 504 is a multiple of 3, so the first sampling pass can use every byte of the
                // three 168-byte blocks squeezed here.
                int bufLength = 504;
                xof.squeeze(buf, 0, 504);
                // Sampling repeats until all 256 coefficients are accepted. Each pass continues at
                // index count and asks only for the 256 - count values still missing.
                for (int count = sampleCoefficients(poly, 0, 256, buf, 504); count < 256;
                        count += sampleCoefficients(poly, count, 256 - count, buf, bufLength)) {
                    // Bytes of an unfinished 3-byte group are moved to the front of buf, and the
                    // new squeeze writes after them. A candidate is then never split across two
                    // squeezes.
                    int rest = bufLength % 3;
                    for (int n = 0; n < rest; n++) {
                        buf[n] = buf[bufLength - rest + n];
                    }
                    // Refills squeeze 168 more bytes after the carried-over ones, and bufLength
                    // tracks the valid length for the next pass.
                    xof.squeeze(buf, rest, 168);
                    bufLength = rest + 168;
                }
            }
        }
    }

    /**
     * Returns the evaluator for an index. Kind 19 indexes its node array, and kind 20 returns its
     * single node for every index. Other kinds cast value as a whole and ignore index.
     */
    public Evaluator getAt(int index) {
        switch (kind) {
            case 19:
                return ((EvaluatorNode[]) value)[index];
            case 20:
                return (EvaluatorNode) value;
            default:
                return (Evaluator) value;
        }
    }

    /**
     * Returns a State that reports whether the font registry has finished loading. If the registry
     * already reports state 1, a constant true state is returned at once. Otherwise a false
     * MutableState is paired with a FontLoader callback that receives the registry's result.
     */
    public State observeLoad() {
        FontRegistry registry = FontRegistry.get();
        // This first check is made without the lock. The state is checked again under the write
        // lock below, because loading may finish in between.
        if (registry.currentState() == 1) {
            return new ImmediateFont(true);
        }
        MutableState state = StateFactory.mutableState(Boolean.FALSE);
        FontLoader callback = new FontLoader(state, this);
        ((ReadWriteLock) registry.lock).writeLock().lock();
        try {
            // While loading is still pending, the callback is queued and run later. Once the state
            // is 1 or 2 it is posted to the main handler with that state instead, so a late caller
            // still gets its callback.
            if (registry.state != 1 && registry.state != 2) {
                registry.pendingCallbacks.add(callback);
            } else {
                Handler handler = registry.mainHandler;
                int loadState = registry.state;
                List list = Arrays.asList(new FontLoader[]{callback});
                // Dispatch goes through the main handler, so the callback never runs on the
                // calling thread while the write lock is held.
                handler.post(new FontDispatch(list, loadState, null));
            }
        } finally {
            ((ReadWriteLock) registry.lock).writeLock().unlock();
        }
        return state;
    }

    /**
     * Fills this polynomial's 256 coefficients with centred binomial noise in -2..2. The PRF
     * absorbs 32 bytes of seed starting at offset 32, plus the nonce, so seed must hold at least
     * 64 bytes. Each 128-byte output call gives 32 little-endian words of eight coefficients each.
     */
    public void sampleNoiseEta2(byte nonce, Sha256Digest prf, byte[] seed) {
        byte[] buf = new byte[128];
        prf.absorb(seed, 32, 32);
        prf.update(nonce);
        prf.finish(buf, 0, 128);
        for (int i = 0; i < 32; i++) {
            int word = ByteArrays.littleEndianToInt(buf, i * 4);
            // After this line, each 2-bit field of bits holds the number of set bits in the same 2
            // bits of word. Example: a nibble 0111 gives fields 2 (from 11) and 1 (from 01).
            int bits = (word & 0x55555555) + (word >>> 1 & 0x55555555);
            for (int j = 0; j < 8; j++) {
                // Each coefficient is one 2-bit field minus the next. The nibble 0111 yields 2 - 1
                // = 1, and 1100 yields 0 - 2 = -2.
                int shift = j * 4;
                ((short[]) value)[i * 8 + j] = (short) ((short) (bits >>> shift & 3) - (short) (bits >>> shift + 2 & 3));
            }
        }
    }

    /**
     * The same scheme with 3-bit fields, giving noise in -3..3. The 192 output bytes form 64
     * little-endian 24-bit groups of four coefficients, and seed again must hold 64 bytes, with
     * its second half used.
     */
    public void sampleNoiseEta3(byte nonce, Sha256Digest prf, byte[] seed) {
        byte[] buf = new byte[192];
        prf.absorb(seed, 32, 32);
        prf.update(nonce);
        prf.finish(buf, 0, 192);
        for (int i = 0; i < 64; i++) {
            int pos = i * 3;
            int low = buf[pos] & 0xff | (buf[pos + 1] & 0xff) << 8;
            int word = (buf[pos + 2] & 0xff) << 16 | low;
            // Each 3-bit field of bits now holds the popcount of the same three bits of word, a
            // value from 0 to 3.
            int bits = (word & 0x249249) + (word >>> 1 & 0x249249) + (word >>> 2 & 0x249249);
            for (int j = 0; j < 4; j++) {
                // Each coefficient is one 3-bit field minus the next. Six bits 000111, read from
                // the high end down, give 3 - 0 = 3.
                int shift = j * 6;
                ((short[]) value)[i * 4 + j] = (short) ((short) (bits >>> shift & 7) - (short) (bits >>> shift + 3 & 7));
            }
        }
    }

    /**
     * Decrypts and parses the single saved draft, returning null when none is stored. Each text
     * field defaults to empty and savedAt to 0. Stored text that is not JSON throws JSONException,
     * which leaves as an unchecked throw through sneakyThrow.
     */
    public Draft loadDraft() {
        try {
            String stored = readSecure("draft");
            if (stored != null) {
                JSONObject object = new JSONObject(stored);
                String accountId = object.optString("accountId");
                String to = CarryMath.optString(accountId, "optString(...)", object, "to", "optString(...)");
                String cc = object.optString("cc");
                String bcc = CarryMath.optString(cc, "optString(...)", object, "bcc", "optString(...)");
                String subject = object.optString("subject");
                String body = CarryMath.optString(subject, "optString(...)", object, "body", "optString(...)");
                String inReplyTo = object.optString("inReplyTo");
                String references = CarryMath.optString(inReplyTo, "optString(...)", object, "references",
                        "optString(...)");
                long savedAt = object.optLong("savedAt");
                String queueId = object.optString("queueId");
                Preconditions.checkExpression(queueId, "optString(...)");
                // The draft is rebuilt with null in the slot after references. toJson-style
                // writing of drafts happens elsewhere; only these keys are read back.
                return new Draft(accountId, to, cc, bcc, subject, body, inReplyTo, references, null, savedAt, queueId,
                        256);
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the ids queued for removal by removeAccounts, or an empty set when nothing is
     * stored. Repeated ids in the stored array collapse into one set entry.
     */
    public Set pendingRemovals() {
        try {
            String stored;
            // A missing entry is parsed as "[]", so first use needs no special case.
            JSONArray array = new JSONArray((stored = readSecure("pending-account-removals")) == null ? "[]" : stored);
            IntRange range = Conversions.rangeOf(0, array.length());
            ArrayList list = new ArrayList<>(CapacityCalculator.capacityFor(range));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator indices = (IntIterator) iterator;
                if (!indices.hasNext()) {
                    return CollectionUtils.toSet(list);
                }
                list.add(array.getString(indices.nextInt()));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Inverse NTT in place on this polynomial. The butterfly span len doubles from 2 to 128, and
     * each group takes the next zetasInv entry. Sums are Barrett-reduced, and differences are
     * Montgomery-multiplied by zeta. Unlike forwardNtt, it acts on one polynomial, not a vector.
     */
    public void inverseNtt() {
        short[] coeffs = (short[]) value;
        int index = 0;
        int len = 2;
        int k = 0;
        short[] zetasInv;
        while (true) {
            zetasInv = KyberTables.zetasInv;
            // Seven layers run, with 64, 32, ..., 1 groups, which is 127 groups in all. k
            // therefore ends at 127, the index the final scaling loop reads.
            if (len > 128) {
                break;
            }
            int start = 0;
            while (start < 256) {
                int next = k + 1;
                short zeta = zetasInv[k];
                int j;
                for (j = start; j < start + len; j++) {
                    short t = coeffs[j];
                    int partner = j + len;
                    short u = coeffs[partner];
                    short sum = (short) (t + u);
                    // Reduces the sum at once, because sums feed the next layer and would
                    // otherwise keep growing. sum * 20159 >> 26 estimates sum / 3329, since 2^26 /
                    // 3329 is about 20159. Example: 5000 gives estimate 1 and result 1671.
                    coeffs[j] = (short) (sum - (short) ((short) (sum * 20159 >> 26) * 3329));
                    // The difference t - u is multiplied by zeta and brought back to 16 bits by
                    // Montgomery reduction.
                    coeffs[partner] = KyberTables.montgomeryReduce((short) (t - u) * zeta);
                }
                start = j + len;
                k = next;
            }
            len <<= 1;
        }
        // Multiplies every coefficient by zetasInv[127], the entry just after the 127 used by the
        // butterflies.
        for (; index < 256; index++) {
            coeffs[index] = KyberTables.montgomeryReduce(coeffs[index] * zetasInv[127]);
        }
    }

    /**
     * Runs the forward NTT in place on every polynomial of this vector. The span len halves from
     * 128 to 2, with zetas taken from index 1 upward and each product Montgomery-reduced. Sums and
     * differences are not reduced between layers. barrettReduce runs once per polynomial after the
     * last layer.
     */
    public void forwardNtt() {
        int index = 0;
        while (true) {
            MailStore[] polys = (MailStore[]) value;
            if (index >= polys.length) {
                return;
            }
            MailStore poly = polys[index];
            short[] coeffs = (short[]) poly.value;
            int k = 1;
            // k keeps counting across layers, so layer spans 128, 64, ..., 2 use zetas 1, 2..3,
            // 4..7 and so on, up to 127.
            for (int len = 128; len >= 2; len >>= 1) {
                int start = 0;
                while (start < 256) {
                    int next = k + 1;
                    short zeta = KyberTables.zetas[k];
                    int j;
                    for (j = start; j < start + len; j++) {
                        short t = coeffs[j];
                        int partner = j + len;
                        // Only the product is reduced. t + product and t - product can grow by
                        // about one product's size per layer until the final barrettReduce.
                        short product = KyberTables.montgomeryReduce(coeffs[partner] * zeta);
                        coeffs[partner] = (short) (t - product);
                        coeffs[j] = (short) (t + product);
                    }
                    start = j + len;
                    k = next;
                }
            }
            poly.barrettReduce();
            index++;
        }
    }

    /**
     * Turns a batch of raw pointers into a PointerEvent with one PointerChange per pointer id.
     * Each change pairs current data with the previous state remembered in value, a SparseLongMap
     * keyed by pointer id. The map is updated during the same pass, so the next call sees this
     * batch as its previous state.
     */
    public PointerEvent buildPointerEvent(VariantHolder input, PositionMapper mapper) {
        SparseLongMap previous = (SparseLongMap) value;
        List pointers;
        SparseLongMap changes = new SparseLongMap((pointers = (List) input.second).size());
        int size = pointers.size();
        for (int i = 0; i < size; i++) {
            RawPointer pointer = (RawPointer) pointers.get(i);
            long id = pointer.id;
            // Previous state is looked up before this pointer's entry is updated below, so the
            // change reports the old values.
            Object stored = previous.get(id);
            PointerRecord record = (PointerRecord) stored;
            long previousUptime;
            long previousPosition;
            boolean previousDown;
            // A pointer seen for the first time reports its own current uptime and position as
            // previous, with previous-down false, so a new press shows no movement.
            if (record == null) {
                previousUptime = pointer.uptime;
                previousPosition = pointer.position;
                previousDown = false;
            } else {
                previousUptime = record.uptime;
                previousDown = record.down;
                // The remembered position is in screen coordinates and is mapped to local
                // coordinates now, so that it matches the local current position.
                previousPosition = mapper.screenToLocal(record.positionOnScreen);
            }
            long pointerId = pointer.id;
            changes.put(pointerId, new PointerChange(pointerId, pointer.uptime, pointer.position, pointer.down,
                    pointer.pressure, previousUptime, previousPosition, previousDown, pointer.type, pointer.historical,
                    pointer.scrollDelta, pointer.originalPosition));
            boolean down = pointer.down;
            // Pointers still down are remembered for the next event. Released pointers are
            // removed, so a later press with the same id starts fresh.
            if (down) {
                previous.put(id, new PointerRecord(pointer.uptime, pointer.positionOnScreen, down));
            } else {
                previous.remove(id);
            }
        }
        PointerEvent event = new PointerEvent();
        event.changes = changes;
        event.source = input;
        return event;
    }

    // Stored values are Base64 of the 12-byte GCM IV followed by the ciphertext.
    public synchronized String readSecure(String name) {
        // Returns null when name has no stored value. Otherwise it splits the Base64-decoded bytes
        // into IV and ciphertext and decrypts with the keystore key and a 128-bit tag. A value
        // that was altered, or written under another key, fails tag verification in doFinal, and
        // the exception leaves unchecked through sneakyThrow.
        try {
            Preconditions.checkParameter(name, "name");
            String string = ((SharedPreferences) value).getString(name, null);
            if (string == null) {
                return null;
            }
            // Flag 2 is Base64.NO_WRAP, matching the encoding used in writeSecure.
            byte[] bs = Base64.decode(string, 2);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey key = getOrCreateKeystoreKey();
            Preconditions.checkNotNull(bs);
            byte[] iv = ListFactory.copyOfRange(bs, 0, 12);
            // Mode 2 is Cipher.DECRYPT_MODE. The tag length of 128 bits must match what the cipher
            // appended in writeSecure.
            cipher.init(2, key, new GCMParameterSpec(128, iv));
            byte[] plain = cipher.doFinal(ListFactory.copyOfRange(bs, 12, bs.length));
            Preconditions.checkExpression(plain, "doFinal(...)");
            Charset charset = CharsetHolder.UTF_8;
            return new String(plain, charset);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // The names the callers use for readSecure / writeSecure / pendingRemovals.
    public String read(String name) { return readSecure(name); }
    public String readEncrypted(String name) { return readSecure(name); }
    public void write(String name, String text) { writeSecure(name, text); }
    public void saveEncrypted(String name, String text) { writeSecure(name, text); }
    public void writeEncrypted(String name, String text) { writeSecure(name, text); }
    public void W(String name, String text) { writeSecure(name, text); }
    /**
     * Each of these delegating methods reads or writes storage again on every call; none of them
     * caches a result.
     */
    public Set loadPending() { return pendingRemovals(); }

    /**
     * Reduces each coefficient in place to a value congruent modulo 3329. For s from 0 to 32767
     * the result is exactly s mod 3329. For negative s it can land on 3329 itself: -3329 gives
     * 3329. pack12Bit and encrypt therefore call canonicalize before packing.
     */
    public void barrettReduce() {
        for (int i = 0; i < 256; i++) {
            short[] coeffs = (short[]) value;
            short s = coeffs[i];
            // For s = -1 the estimate is -1, since the shift rounds down, so the result is -1 +
            // 3329 = 3328.
            coeffs[i] = (short) (s - (short) ((short) (s * 20159 >> 26) * 3329));
        }
    }

    /**
     * Removes a node from the depth-ordered set in value. An unattached node is reported through
     * Check.fail before the set is touched.
     */
    public boolean removeNode(SetNode node) {
        if (!node.isAttached()) {
            Check.fail("DepthSortedSet.remove called on an unattached node");
        }
        return ((NodeTreeSet) value).remove(node);
    }

    /**
     * Replaces the whole stored account list with these accounts as one encrypted JSON array.
     */
    public void saveAccounts(List accounts) {
        // More than 10 accounts is rejected before anything is written, so the stored list is left
        // unchanged.
        if (accounts.size() > 10) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ArrayList list = new ArrayList<>(CapacityCalculator.capacityFor(accounts));
        Iterator iterator = accounts.iterator();
        while (iterator.hasNext()) {
            list.add(toJson((Account) iterator.next()));
        }
        String s = new JSONArray(list).toString();
        Preconditions.checkExpression(s, "toString(...)");
        // The list is written under the "accounts" key, which loadAccounts reads and
        // removeAccounts rewrites through this method.
        writeSecure("accounts", s);
    }

    /**
     * Stores one signature-check record under key for an account that is currently saved. If no
     * stored account equals the given one, nothing is written. The read, trim and write all happen
     * while holding this store's monitor, so two calls cannot lose each other's record.
     */
    public synchronized void saveSignatureCheck(Account account, String key, JSONObject object) throws JSONException {
        Preconditions.checkParameter(account, "a");
        Preconditions.checkParameter(key, "key");
        ArrayList accounts = loadAccounts();
        if (!accounts.isEmpty()) {
            int size = accounts.size();
            int index = 0;
            while (index < size) {
                Object item = accounts.get(index);
                index++;
                // Accounts are matched with Account equality, not by id alone, so a changed copy
                // of an account finds no match and writes nothing.
                if (Preconditions.areEqual((Account) item, account)) {
                    String prefKey = "signature-checks-" + account.accountId;
                    String stored;
                    // Records live in one encrypted JSON object per account, under
                    // "signature-checks-" plus the account id. A missing entry starts as "{}".
                    JSONObject checks = new JSONObject((stored = readSecure(prefKey)) == null ? "{}" : stored);
                    Iterator<String> keys = checks.keys();
                    Preconditions.checkExpression(keys, "keys(...)");
                    ValueSequence sequence = SequenceOps.asSequence(keys);
                    JsonFilterFunction filter = new JsonFilterFunction(checks, 1);
                    // Existing keys pass through JsonFilterFunction and then CollectionUtils.limit
                    // with 127, and only those kept are copied. Adding the new key afterwards
                    // brings the object to at most 128 entries.
                    Iterable kept = CollectionUtils.limit(127,
                            SequenceOps.toList(new FilteredSequence(sequence, filter, 0)));
                    JSONObject trimmed = new JSONObject();
                    for (String name : (Iterable<String>) kept) {
                        trimmed.put(name, checks.getJSONObject(name));
                    }
                    // The new record is added last. If key was already kept, put replaces the old
                    // record with this one.
                    trimmed.put(key, object);
                    String text = trimmed.toString();
                    Preconditions.checkExpression(text, "toString(...)");
                    writeSecure(prefKey, text);
                    return;
                }
            }
        }
    }

    /**
     * Removes stored data for the given account ids in three writes. First the ids are added to
     * the pending-removal list, then remaining becomes the account list. Finally one commit
     * deletes every collected key. If the process stops before that commit, the ids stay in the
     * pending list for later cleanup; forgetRecipients later takes them out.
     */
    public synchronized void removeAccounts(Set ids, ArrayList remaining, ArrayList items, String ownerEmail) {
        Preconditions.checkParameter(ids, "ids");
        Preconditions.checkParameter(ownerEmail, "ownerEmail");
        // The new ids are merged with those already pending, so repeated calls never drop earlier
        // ids.
        String pending = new JSONArray(CollectionUtils.toList(SetOps.plus(pendingRemovals(), (Iterable) ids)))
                .toString();
        Preconditions.checkExpression(pending, "toString(...)");
        writeSecure("pending-account-removals", pending);
        // saveAccounts throws when remaining holds more than 10 accounts. The pending list has
        // then already been updated.
        saveAccounts(remaining);
        LinkedHashSet keys = new LinkedHashSet<>();
        // These per-account keys use the exact id. Keys that carry an extra suffix are found by
        // the prefix scan further down.
        for (String id : (Set<String>) ids) {
            keys.add("notification-history-" + id);
            keys.add("folder-list-" + id);
            keys.add("baseline-" + id);
            keys.add("signature-checks-" + id);
        }
        int size = items.size();
        int index = 0;
        while (index < size) {
            Object item = items.get(index);
            index++;
            MailItem mailItem = (MailItem) item;
            // The per-message keys use MailUtils.sha256Hex of the id, of ownerEmail + "/" + id, or of
            // id + "/" + attachment id. They only match entries that were written under the same
            // hashed names.
            keys.add("shared-headers-" + MailUtils.sha256Hex(mailItem.itemId));
            // ownerEmail is part of the detection key's hash, so entries written for another owner
            // address are not matched.
            keys.add("shared-detection-" + MailUtils.sha256Hex(ownerEmail + "/" + mailItem.itemId));
            for (IncomingAttachment attachment : (List<IncomingAttachment>) mailItem.attachments) {
                keys.add("shared-file-" + MailUtils.sha256Hex(mailItem.itemId + "/" + attachment.path));
            }
        }
        Iterable idIterable = (Iterable) ids;
        // The draft and its files are removed only when the saved draft belongs to a removed
        // account. A missing draft gives a null id, which does not match unless ids contains null.
        Draft draft = loadDraft();
        if (CollectionUtils.contains(idIterable, draft != null ? draft.accountId : null)) {
            keys.add("draft");
            keys.add("shared-draft-files");
        }
        // getAll exposes the plain key names. writeSecure encrypts only values, so prefixes can be
        // matched without decrypting anything.
        Iterable<String> storedKeys = (Iterable) ((SharedPreferences) value).getAll().keySet();
        ArrayList matching = new ArrayList<>();
        for (Object storedKey : storedKeys) {
            String name = (String) storedKey;
            Iterable idList = (Iterable) ids;
            // An empty id set matches no key, so the inner loop is skipped for every stored key.
            if (idList instanceof Collection && ((Collection) idList).isEmpty()) {
                continue;
            }
            for (String id : (Iterable<String>) idList) {
                Preconditions.checkNotNull(name);
                // The trailing '-' keeps id "a" from matching keys of id "ab": "baseline-a-" is
                // not a prefix of "baseline-ab-1". The check is case-sensitive.
                if (!StringPredicates.startsWith(name, "baseline-" + id + "-", false)
                        && !StringPredicates.startsWith(name, "filter-cursor-" + id + "-", false)) {
                    continue;
                }
                matching.add(storedKey);
                break;
            }
        }
        // Prefix matches join the collected set. A key already collected appears only once, so the
        // editor removes each key once.
        ListUtils.addAll(keys, matching);
        SharedPreferences.Editor editor = ((SharedPreferences) value).edit();
        Preconditions.checkNotNull(editor);
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            editor.remove((String) iterator.next());
        }
        // commit runs synchronously and returns false when the write fails. That becomes
        // IllegalStateException after the pending list and account list were already saved.
        if (!editor.commit()) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Encodes each polynomial of the vector into 384 bytes at index * 384, with no offset
     * parameter, so bs must hold length * 384 bytes. It changes the polynomials in place through
     * canonicalize. The byte layout is the one unpack12Bit reads.
     */
    public void pack12Bit(byte[] bs) {
        int index = 0;
        while (true) {
            MailStore[] polys = (MailStore[]) value;
            if (index >= polys.length) {
                return;
            }
            MailStore poly = polys[index];
            int start = index * 384;
            // Coefficients must be in 0..3328 before packing. A value such as 3329 or a negative
            // one would not fit 12 bits or would set wrong bits.
            poly.canonicalize();
            for (int i = 0; i < 128; i++) {
                short[] coeffs = (short[]) poly.value;
                int coeff = i * 2;
                short first = coeffs[coeff];
                short second = coeffs[coeff + 1];
                int pos = i * 3 + start;
                bs[pos] = (byte) first;
                // The second byte takes the high nibble of the first value and the low nibble of
                // the second. For 769 and 1106 the bytes are 0x01, 0x23, 0x45.
                bs[pos + 1] = (byte) (first >> 8 | second << 4);
                bs[pos + 2] = (byte) (second >> 4);
            }
            index++;
        }
    }

    /**
     * Builds an Evaluation from the MessagePayload in value. Each entry of its int-keyed data map
     * is mapped through the Mapper in input.second into an Entry that keeps the item's easing. The
     * collected keys are forced to include 0 and payload.type, then sorted.
     */
    @Override
    public Evaluation evaluate(VariantHolder input) {
        MessagePayload payload;
        IntObjectMap map;
        // Capacity is the map size plus 2, leaving room for the keys 0 and payload.type that may
        // be added below.
        GrowableIntArray keys = new GrowableIntArray((map = (MutableIntObjectMap) (payload = (MessagePayload) value).data)._size + 2);
        MutableIntObjectMap entries = new MutableIntObjectMap(map._size);
        int[] mapKeys = map.keys;
        Object[] mapValues = map.values;
        long[] metadata = map.metadata;
        int last = metadata.length - 2;
        if (last >= 0) {
            int group = 0;
            while (true) {
                long word = metadata[group];
                // Each metadata long covers 8 slots, one byte each. The group is skipped only when
                // every byte has its high bit set and its low bit clear, which the inner loop
                // would reject anyway.
                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                    // Groups before last scan 8 slots. The last group scans 7, because group -
                    // last is 0 there and ~0 >>> 31 is 1.
                    int count = 8 - (~(group - last) >>> 31);
                    for (int slot = 0; slot < count; slot++) {
                        // A metadata byte below 128 marks an occupied slot, whose index is group *
                        // 8 + slot.
                        if ((word & 0xffL) < 128L) {
                            int index = (group << 3) + slot;
                            int key = mapKeys[index];
                            Item item = (Item) mapValues[index];
                            keys.add(key);
                            entries.set(key, new Entry((Value) ((Mapper) input.second).apply(item.value), item.easing));
                        }
                        word >>= 8;
                    }
                    // A group with fewer than 8 slots can only be the last one, so the scan stops
                    // there.
                    if (count != 8) {
                        break;
                    }
                }
                if (group == last) {
                    break;
                }
                group++;
            }
        }
        // If the map lacks key 0, key 0 is inserted at position 0 by shifting the collected keys
        // one place right.
        if (!map.containsKey(0)) {
            int size = keys.size;
            if (size < 0) {
                SearchHelpers.throwIndexError("Index must be between 0 and size");
                throw null;
            }
            keys.ensureCapacity(size + 1);
            int[] content = keys.content;
            int currentSize = keys.size;
            if (currentSize != 0) {
                ListFactory.copyInts(1, 0, currentSize, content, content);
            }
            content[0] = 0;
            keys.size++;
        }
        // The payload type is appended when the map lacks it. With type 0 and no key 0 in the map,
        // 0 is added twice.
        if (!map.containsKey(payload.type)) {
            keys.add(payload.type);
        }
        int count = keys.size;
        // Only the first count ints are sorted. content can be longer than count because of spare
        // capacity.
        if (count != 0) {
            int[] content = keys.content;
            Preconditions.checkParameter(content, "<this>");
            Arrays.sort(content, 0, count);
        }
        return new Evaluation(keys, entries, payload.type, Kind.DEFAULT);
    }

    /**
     * Encrypts text as UTF-8 with AES-GCM under the keystore key and stores Base64 of the IV
     * followed by the ciphertext, in the layout readSecure splits. The write is committed
     * synchronously. A false commit becomes IllegalStateException, and checked cipher exceptions
     * leave unchecked through sneakyThrow.
     */
    public synchronized void writeSecure(String name, String text) {
        try {
            Preconditions.checkParameter(name, "name");
            Preconditions.checkParameter(text, "text");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the cipher generates one, and
            // getIV below reads it back for storage.
            cipher.init(1, getOrCreateKeystoreKey());
            byte[] bytes = text.getBytes(CharsetHolder.UTF_8);
            Preconditions.checkExpression(bytes, "getBytes(...)");
            byte[] encrypted = cipher.doFinal(bytes);
            SharedPreferences.Editor editor = ((SharedPreferences) value).edit();
            byte[] iv = cipher.getIV();
            Preconditions.checkExpression(iv, "getIV(...)");
            Preconditions.checkNotNull(encrypted);
            int ivLength = iv.length;
            int dataLength = encrypted.length;
            // copyOf extends the IV to the combined length, and arraycopy fills the tail with the
            // ciphertext. The IV comes first.
            byte[] combined = Arrays.copyOf(iv, ivLength + dataLength);
            System.arraycopy(encrypted, 0, combined, ivLength, dataLength);
            Preconditions.checkNotNull(combined);
            // Flag 2 is Base64.NO_WRAP, so the stored string has no line breaks.
            if (!editor.putString(name, Base64.encodeToString(combined, 2)).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The motion methods forward unchanged to the MailFolderBridge in value, such as the one built
     * by the kind-22 Value constructor.
     */
    @Override
    public long computeDistance(Value initial, Value target, Value initialVelocity) {
        return ((MailFolderBridge) value).computeDistance(initial, target, initialVelocity);
    }

    /**
     * Returns false on every call. getClass() only makes a null or wrongly typed value fail here.
     */
    @Override
    public boolean isAlwaysTrue() {
        ((MailFolderBridge) value).getClass();
        return false;
    }

    /**
     * Writes the final MAC into out at offset. Its length is the SkeinState's macSize, as
     * getMacSize reports.
     */
    @Override
    public int doFinal(byte[] out, int offset) {
        return ((SkeinState) value).finishMac(out, offset);
    }

    @Override
    public Value computeVelocity(long time, Value initial, Value target, Value initialVelocity) {
        return ((MailFolderBridge) value).computeVelocity(time, initial, target, initialVelocity);
    }

    @Override
    public Value computeValue(long time, Value initial, Value target, Value initialVelocity) {
        return ((MailFolderBridge) value).computeValue(time, initial, target, initialVelocity);
    }

    /**
     * Builds the name from state and MAC sizes converted from bytes to bits. Example: a 64-byte
     * block with a 32-byte MAC gives "Skein-MAC-512-256".
     */
    @Override
    public String getAlgorithmName() {
        SkeinState state = (SkeinState) value;
        return "Skein-MAC-" + state.cipher.blockSize * 8 + "-" + state.macSize * 8;
    }

    @Override
    public int getMacSize() {
        return ((SkeinState) value).macSize;
    }

    /**
     * Tells the WebView support library which message-listener features this listener handles:
     * plain messages and ArrayBuffer payloads.
     */
    @Override
    public String[] getSupportedFeatures() {
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * Accepts either SkeinKeyedParams as they are or RawKeyParams, whose key bytes are wrapped
     * into new SkeinKeyedParams under type 0. Any other parameter type, a null raw key, or keyed
     * params without a type-0 entry throws IllegalArgumentException before the SkeinState is
     * touched.
     */
    @Override
    public void init(CipherParameters parameters) {
        Integer keyType = 0;
        SkeinKeyedParams skeinParams;
        if (parameters instanceof SkeinKeyedParams) {
            skeinParams = (SkeinKeyedParams) parameters;
        } else {
            if (!(parameters instanceof RawKeyParams)) {
                throw new IllegalArgumentException(
                        CarryMath.concat("Invalid parameter passed to Skein MAC init - ", parameters));
            }
            // The boxed 0 in keyType is both the entry key here and the lookup key in the check
            // below, so the two must stay equal.
            Hashtable hashtable = new Hashtable<>();
            byte[] key = ((RawKeyParams) parameters).key;
            if (key == null) {
                throw new IllegalArgumentException("Parameter value must not be null.");
            }
            hashtable.put(keyType, key);
            skeinParams = new SkeinKeyedParams();
            skeinParams.values = hashtable;
        }
        if ((byte[]) skeinParams.values.get(keyType) == null) {
            throw new IllegalArgumentException("Skein MAC requires a key parameter.");
        }
        ((SkeinState) value).init(skeinParams);
    }

    /**
     * Turns this instance into a DH key generator by storing the parameters in value. It then
     * checks the group's order and prime, the bit length of p, and the registrar's constraints for
     * key generation. Any check that throws does so after value has already been replaced.
     */
    @Override
    public void init(KeyGenerationParameters parameters) {
        DhKeyGenParams keyGenParams = (DhKeyGenParams) parameters;
        value = keyGenParams;
        DhDomainParams domain = keyGenParams.parameters;
        BigInteger prime = domain.p;
        DhMath.checkStrength(domain.order, prime);
        DhValidator.checkBitLength(((DhKeyGenParams) value).parameters.p);
        DhDomainParams current = ((DhKeyGenParams) value).parameters;
        CryptoServicePurpose purpose = CryptoServicePurpose.KEYGEN;
        // The registrar check receives the domain parameters together with the KEYGEN purpose, so
        // its constraints can depend on what the key is used for.
        CryptoServicesRegistrar.checkConstraints(new KeyGenRequest("DHKeyGen", current, purpose));
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Logs the name of an install result. Codes 6, 7 and 8 log as errors, with data cast to
     * Throwable, so data must be a Throwable or null for them. Other codes log at debug level, and
     * unlisted codes such as 9 log an empty message. Every code is then passed on to the receiver
     * in value.
     */
    @Override
    public void onInstallResult(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
        ((ProfileInstallReceiver) value).setResultCode(code);
    }

    /**
     * Requires a prior init(KeyGenerationParameters), which puts DhKeyGenParams into value.
     * DhMath.generateKeyPair returns the private value at index 0 and the public value at index 1,
     * and both are wrapped with the same domain parameters.
     */
    @Override
    public AsymmetricCipherKeyPair generateKeyPair() {
        BigInteger base = DhMath.BASE;
        DhKeyGenParams keyGenParams = (DhKeyGenParams) value;
        DhDomainParams domain = keyGenParams.parameters;
        BigInteger[] pair = DhMath.generateKeyPair(keyGenParams.random, domain);
        BigInteger privateValue = pair[0];
        BigInteger publicValue = pair[1];
        return new AsymmetricCipherKeyPair(new DhPublicKeyParams(publicValue, domain),
                new DhPrivateKeyParams(privateValue, domain));
    }

    @Override
    public Value computeEndVelocity(Value initial, Value target, Value initialVelocity) {
        return ((MailFolderBridge) value).computeEndVelocity(initial, target, initialVelocity);
    }

    /**
     * Handles a message posted from a WebView page. It wraps the ports and payload, then passes a
     * JSON request to the controller only when all of the following hold: the controller is open;
     * the message comes from the main frame of the fixed asset origin; the view's URL passes
     * WebActionPolicy.isSafeAssetUrl; the payload is a string of at most 2 MiB; it parses as an
     * object; and its id matches the pattern below. Messages failing these checks are dropped
     * without a reply, except a non-string payload, which throws.
     */
    @Override
    public void onPostMessage(WebView view, InvocationHandler message, Uri sourceOrigin, boolean isMainFrame,
            InvocationHandler replyProxy) {
        WebMessageBoundaryInterface boundaryMessage = (WebMessageBoundaryInterface) Conversions
                .proxyOf(WebMessageBoundaryInterface.class, message);
        InvocationHandler[] ports = boundaryMessage.getPorts();
        PortHandle[] portHandles = new PortHandle[ports.length];
        // trustedOrigin becomes true only inside the URI checks below. Every other path leaves the
        // message untrusted.
        boolean trustedOrigin = false;
        for (int i = 0; i < ports.length; i++) {
            InvocationHandler port = ports[i];
            PortHandle handle = new PortHandle(12, false);
            handle.port = (WebMessagePortBoundaryInterface) Conversions.proxyOf(WebMessagePortBoundaryInterface.class,
                    port);
            portHandles[i] = handle;
        }
        MessagePayload payload;
        // With the payload feature, type 0 carries a string and type 1 an ArrayBuffer; any other
        // type leaves payload null and the message is ignored. Without the feature only the string
        // data is read.
        if (WebMessageFeature.FEATURE_FLAG.isSupported()) {
            WebMessagePayloadBoundaryInterface payloadInterface = (WebMessagePayloadBoundaryInterface) Conversions
                    .proxyOf(WebMessagePayloadBoundaryInterface.class, boundaryMessage.getMessagePayload());
            int type = payloadInterface.getType();
            if (type != 0) {
                if (type != 1) {
                    payload = null;
                } else {
                    byte[] buffer = payloadInterface.getAsArrayBuffer();
                    payload = new MessagePayload(buffer);
                }
            } else {
                String text = payloadInterface.getAsString();
                payload = new MessagePayload(7, text);
            }
        } else {
            String data = boundaryMessage.getData();
            payload = new MessagePayload(7, data);
        }
        if (payload != null) {
            IsomorphicObjectBoundaryInterface replyInterface = (JsReplyProxyBoundaryInterface) Conversions
                    .proxyOf(JsReplyProxyBoundaryInterface.class, replyProxy);
            androidx.webkit.JavaScriptReplyProxy reply = (androidx.webkit.JavaScriptReplyProxy) replyInterface.getOrCreatePeer(new PeerFactory(replyInterface, 1));
            MailWebController controller = (MailWebController) ((SearchCommand) value).payload;
            String empty = "";
            Preconditions.checkParameter(view, "web");
            Preconditions.checkParameter(sourceOrigin, "source");
            Preconditions.checkParameter(reply, "reply");
            // A closed controller ignores every message, including ones from the trusted origin.
            if (!controller.closed) {
                Set allowed = WebActionPolicy.allowedActions;
                String source = sourceOrigin.toString();
                Preconditions.checkExpression(source, "toString(...)");
                // Messages from iframes are never handled, whatever their origin.
                if (isMainFrame) {
                    Object parsed;
                    try {
                        // The origin must be https on the fixed host, with no user info, a default
                        // or 443 port, an empty or "/" path, and no query or fragment. A source
                        // with port 8443 or a "?x" query is rejected.
                        URI uri = new URI(source);
                        if (Preconditions.areEqual(uri.getScheme(), "https")
                                && Preconditions.areEqual(uri.getHost(), "appassets.androidplatform.net")
                                && uri.getRawUserInfo() == null
                                && ListFactory.listOf(new Integer[]{-1, 443}).contains(uri.getPort())) {
                            List paths = ListFactory.listOf(new String[]{"", "/"});
                            String rawPath = uri.getRawPath();
                            if (paths.contains(rawPath == null ? "" : rawPath) && uri.getRawQuery() == null
                                    && uri.getRawFragment() == null) {
                                trustedOrigin = true;
                            }
                        }
                        parsed = trustedOrigin;
                    } catch (Throwable e) {
                        parsed = Failures.create(e);
                    }
                    Boolean fallback = Boolean.FALSE;
                    // A URI parse failure becomes a Failure, which falls back to FALSE, so
                    // malformed origins are treated as untrusted instead of throwing.
                    if ((Boolean) (parsed instanceof kotlin.Result.Failure ? fallback : parsed)) {
                        Set policy = WebActionPolicy.allowedActions;
                        String url = view.getUrl();
                        // Besides the sender's origin, the URL currently loaded in the view is
                        // checked. A null URL is tested as "".
                        if (WebActionPolicy.isSafeAssetUrl(url != null ? url : empty)) {
                            int type = payload.type;
                            // A trusted message carrying an ArrayBuffer throws
                            // IllegalStateException here instead of being dropped.
                            if (type != 0) {
                                String error = new StringBuilder("Wrong data accessor type detected. ")
                                        .append(type != 0 ? type != 1 ? "Unknown" : "ArrayBuffer" : "String")
                                        .append(" expected, but got ").append("String").toString();
                                throw new IllegalStateException(error);
                            }
                            String text = (String) payload.data;
                            if (text != null) {
                                byte[] bytes = text.getBytes(CharsetHolder.UTF_8);
                                Preconditions.checkExpression(bytes, "getBytes(...)");
                                // The limit applies to UTF-8 bytes, 2097152 = 2 * 1024 * 1024, not
                                // to chars. One million three-byte characters are 3,000,000 bytes
                                // and are dropped.
                                if (bytes.length <= 2097152) {
                                    Object decoded;
                                    try {
                                        decoded = new JSONObject(text);
                                    } catch (Throwable e) {
                                        decoded = Failures.create(e);
                                    }
                                    // Text that is not a JSON object yields null, so such a
                                    // message is dropped without a reply.
                                    JSONObject request = (JSONObject) (decoded instanceof kotlin.Result.Failure ? null : decoded);
                                    if (request != null) {
                                        String id = request.optString("id");
                                        // The id must be 1 to 80 ASCII letters, digits or hyphens.
                                        // A missing id is "" from optString and fails the match.
                                        Pattern pattern = Pattern.compile("^[a-zA-Z0-9-]{1,80}$");
                                        Preconditions.checkExpression(pattern, "compile(...)");
                                        Preconditions.checkNotNull(id);
                                        if (pattern.matcher(id).matches()) {
                                            // The request runs asynchronously in the controller's
                                            // job scope with the reply proxy, so this listener
                                            // returns before it is processed.
                                            CoroutineLauncher.launch(controller.jobScope, null, null,
                                                    new SuspendBlock(request, id, controller, reply, null), 3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an existing FieldElementHolder unchanged. Otherwise it builds a 1024-int table from
     * the G1Point in value and wraps it. The point is normalized, and its affine x and y are
     * decoded into the start of table. Five levels then fill the rest, and every scratch array is
     * zeroed before returning.
     */
    @Override
    public FieldElement transform(FieldElement element) {
        if (element instanceof FieldElementHolder) {
            return element;
        }
        G1Point source = (G1Point) value;
        int[] table = new int[1024];
        int[] acc = new int[24];
        int[] points = new int[768];
        int[] temp = new int[24];
        int[] twice = new int[24];
        int[] work = new int[133];
        G1Point point = source.normalize();
        byte[] encoded = new byte[32];
        point.checkNormalized();
        point.x.encodeTo(encoded, 0);
        Sm9Field.decode(0, 0, encoded, table);
        point.getAffineY().encodeTo(encoded, 0);
        Sm9Field.decode(0, 8, encoded, table);
        // The encoded coordinate bytes are cleared as soon as they have been decoded into table.
        Arrays.fill(encoded, (byte) 0);
        // A fresh scalar from the registrar's SecureRandom is written into acc at offset 16, so
        // each call starts from new random input.
        Sm9Field.randomScalar(CryptoServicesRegistrar.getSecureRandom(), acc, 16);
        Sm9Field.multiply(acc, 16, acc, 16, work, 0);
        Sm9Field.multiply(table, 0, work, 0, acc, 0);
        Sm9Field.multiply(work, 0, acc, 16, work, 0);
        Sm9Field.multiply(table, 8, work, 0, acc, 8);
        // Level n computes 1 << n entries and stores both temp and its polyAdd result for each.
        // That gives 2 << n points per level.
        for (int level = 0; level < 5; level++) {
            if (level > 0) {
                for (int n = 0; n < 64; n++) {
                    Conversions.polyAdd(acc, acc, work);
                }
            }
            int entry = 0;
            int count;
            while (true) {
                count = 1 << level;
                if (entry >= count) {
                    break;
                }
                int offset = entry * 32;
                Conversions.polyAdd(acc, twice, work);
                int sampled = Conversions.sampleIndex(offset, acc, table, work);
                int shift = Conversions.polyOffset(16, acc);
                LimbMath.mulAccumulate(24, sampled, 0, 90, twice, work);
                LimbMath.mulAccumulate(16, shift, offset, 90, table, work);
                LimbMath.mulAccumulate(8, shift, 0, 106, Sm9Field.MODULUS, work);
                System.arraycopy(work, 90, temp, 0, 24);
                System.arraycopy(temp, 0, points, entry * 48, 24);
                Conversions.polyAdd(temp, temp, work);
                System.arraycopy(temp, 0, points, (entry * 2 + 1) * 24, 24);
                entry++;
            }
            int total = 2 << level;
            int base = count * 32;
            int[] products = new int[total * 8];
            System.arraycopy(points, 16, products, 0, 8);
            // Builds running products of the points' field values, so products slot n holds the
            // product of the first n + 1.
            for (int n = 1; n < total; n++) {
                Sm9Field.multiply(products, (n - 1) * 8, points, n * 24 + 16, products, n * 8);
            }
            total--;
            // One inversion of the full product serves the whole level. Walking back, each inverse
            // is recovered with two multiplications.
            Sm9Field.invert(total * 8, 0, products, work);
            for (; total > 0; total--) {
                Sm9Field.multiply(work, 0, products, (total - 1) * 8, work, 8);
                int pos = total * 24;
                Sm9Field.multiply(work, 0, points, pos + 16, work, 0);
                Conversions.compress(points, pos, work, 8, table, total * 16 + base);
            }
            Conversions.compress(points, 0, work, 0, table, base);
            Arrays.fill(products, 0);
        }
        // Shifts 16 ints of the finished table from index 32 down to index 16 before the table is
        // wrapped.
        System.arraycopy(table, 32, table, 16, 16);
        // Scratch arrays are zeroed so that intermediate values do not stay in memory after the
        // call.
        Arrays.fill(acc, 0);
        Arrays.fill(points, 0);
        Arrays.fill(temp, 0);
        Arrays.fill(twice, 0);
        Arrays.fill(work, 0);
        return new FieldElementHolder(table);
    }

    /**
     * Decrypts and parses the stored account list; an absent entry gives an empty list. One
     * malformed account, such as one missing a required field, makes the whole load throw, and the
     * exception leaves unchecked.
     */
    public ArrayList loadAccounts() {
        try {
            String stored;
            JSONArray array = new JSONArray((stored = readSecure("accounts")) == null ? "[]" : stored);
            IntRange range = Conversions.rangeOf(0, array.length());
            ArrayList list = new ArrayList<>(CapacityCalculator.capacityFor(range));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator indices = (IntIterator) iterator;
                if (!indices.hasNext()) {
                    return list;
                }
                JSONObject jsonObject = array.getJSONObject(indices.nextInt());
                Preconditions.checkExpression(jsonObject, "getJSONObject(...)");
                list.add(parseAccount(jsonObject));
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Copies initialChain back over chain and restarts UBI processing with type 48, so the state
     * can take a new message.
     */
    @Override
    public void reset() {
        SkeinState state = (SkeinState) value;
        long[] initialChain = state.initialChain;
        long[] chain = state.chain;
        System.arraycopy(initialChain, 0, chain, 0, chain.length);
        state.ubiInit(48);
    }

    /**
     * Adds a node to the depth-ordered set. An unattached node is reported through Check.fail
     * before the add.
     */
    public void addNode(SetNode node) {
        if (!node.isAttached()) {
            Check.fail("DepthSortedSet.add called on an unattached node");
        }
        ((NodeTreeSet) value).add(node);
    }

    /**
     * Adds coefficient-wise in 16-bit shorts with no reduction. Sums above 32767 wrap around, so
     * callers reduce with barrettReduce soon after adding.
     */
    public void addPolynomial(MailStore other) {
        for (int i = 0; i < 256; i++) {
            ((short[]) value)[i] += ((short[]) other.value)[i];
        }
    }

    /**
     * Kind 13 prints the node set it holds. Every other kind uses the default Object form.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 13:
                return ((NodeTreeSet) value).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Feeds one byte through the state's shared singleByte buffer. It throws until the state has
     * an engine.
     */
    @Override
    public void update(byte in) {
        SkeinState state = (SkeinState) value;
        byte[] single = state.singleByte;
        single[0] = in;
        SkeinEngine engine = state.engine;
        if (engine == null) {
            throw new IllegalArgumentException("Skein engine is not initialised.");
        }
        engine.process(single, 0, 1, state.chain);
    }

    /**
     * Maps each coefficient from 0..6657 into 0..3328 without a branch.
     */
    public void canonicalize() {
        for (int i = 0; i < 256; i++) {
            short[] coeffs = (short[]) value;
            short s = (short) (coeffs[i] - 3329);
            // If s is negative, s >> 15 is all ones and 0xd01 (3329) is added back. Example: 3330
            // gives 1, and 100 gives -3229 + 3329 = 100.
            coeffs[i] = (short) (s + (s >> 15 & 0xd01));
        }
    }

    /**
     * Encrypts a 32-byte message under the public key at offset, using coins as the randomness
     * seed. It unpacks the public vector t and the seed that follows it, rebuilds the transposed
     * matrix, and samples a secret vector and errors. It then forms u = A^T r + e1 and v = t * r +
     * e2 + message, and compresses both into the ciphertext. value must hold KyberParams; k sets
     * every vector size.
     */
    public byte[] encrypt(int offset, byte[] publicKey, byte[] message, byte[] coins) {
        KyberParams params = (KyberParams) value;
        int k = params.k;
        MailStore secretVector = new MailStore(k);
        MailStore[] secretPolys = (MailStore[]) secretVector.value;
        MailStore publicVector = new MailStore(k);
        MailStore[] errorPolys = (MailStore[]) new MailStore(k).value;
        MailStore[] uPolys = (MailStore[]) new MailStore(k).value;
        MailStore errorPoly = new MailStore((byte) 0, 15);
        MailStore vPoly = new MailStore((byte) 0, 15);
        short[] vCoeffs = (short[]) vPoly.value;
        short[] messagePoly = new short[256];
        int polyVecBytes = params.polyVecBytes;
        byte[] seed = new byte[32];
        // The public key holds k packed polynomials at offset, and the 32-byte matrix seed follows
        // them after polyVecBytes.
        publicVector.unpack12Bit(publicKey, offset);
        System.arraycopy(publicKey, offset + polyVecBytes, seed, 0, 32);
        for (int i = 0; i < 32; i++) {
            int bits = message[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                // Each message bit becomes 0 or 1665 (0x681): -(bit) is 0 or -1, and masking with
                // 0x681 gives 0 or 1665, half of 3329 rounded up.
                messagePoly[i * 8 + j] = (short) ((short) -(bits >> j & 1) & 0x681);
            }
        }
        MailStore[] matrix = new MailStore[k];
        for (int i = 0; i < k; i++) {
            matrix[i] = new MailStore(k);
        }
        // true selects the transposed matrix, so row i uses the index bytes in the order i then j.
        generateMatrix(matrix, seed, true);
        Sha256Digest prf = new Sha256Digest(256, CryptoServicePurpose.ANY);
        byte nonce;
        // Nonces run on across the loops. With k = 3 the secret polynomials use 0..2, the errors
        // 3..5 and errorPoly 6, so changing the loop order changes every sample.
        if (params.eta1 == 2) {
            int i = 0;
            nonce = 0;
            while (i < k) {
                secretPolys[i].sampleNoiseEta2(nonce, prf, coins);
                i++;
                nonce++;
            }
        } else {
            int i = 0;
            nonce = 0;
            while (i < k) {
                secretPolys[i].sampleNoiseEta3(nonce, prf, coins);
                i++;
                nonce++;
            }
        }
        int errorIndex = 0;
        while (errorIndex < k) {
            errorPolys[errorIndex].sampleNoiseEta2(nonce, prf, coins);
            errorIndex++;
            nonce++;
        }
        errorPoly.sampleNoiseEta2(nonce, prf, coins);
        // Only the secret vector is transformed. The matrix and the unpacked public vector go into
        // multiplyAccumulate as they are.
        secretVector.forwardNtt();
        for (int i = 0; i < k; i++) {
            multiplyAccumulate(uPolys[i], matrix[i], secretVector, params);
        }
        // v uses the same NTT-domain secret as u, multiplied with the public vector instead of a
        // matrix row.
        multiplyAccumulate(vPoly, publicVector, secretVector, params);
        for (int i = 0; i < uPolys.length; i++) {
            uPolys[i].inverseNtt();
        }
        vPoly.inverseNtt();
        // Errors are added after the inverse NTT, so they are combined as ordinary coefficients.
        for (int i = 0; i < uPolys.length; i++) {
            uPolys[i].addPolynomial(errorPolys[i]);
        }
        vPoly.addPolynomial(errorPoly);
        // The message is added to v only, and the sum is reduced together with the error by the
        // barrettReduce below.
        for (int i = 0; i < 256; i++) {
            vCoeffs[i] += messagePoly[i];
        }
        for (int i = 0; i < uPolys.length; i++) {
            uPolys[i].barrettReduce();
        }
        vPoly.barrettReduce();
        int vOffset = params.polyVecCompressedBytes;
        byte[] cipherText = new byte[params.cipherTextBytes];
        // Compression needs coefficients in 0..3328, so every u polynomial is canonicalized first.
        for (int i = 0; i < uPolys.length; i++) {
            uPolys[i].canonicalize();
        }
        // Four polynomials select 11-bit compression, packing 8 values into 11 bytes. Otherwise 10
        // bits pack 4 values into 5 bytes.
        if (uPolys.length == 4) {
            // 11-bit compression of u
            short[] packed = new short[8];
            int pos = 0;
            for (int p = 0; p < uPolys.length; p++) {
                for (int j = 0; j < 32; j++) {
                    for (int n = 0; n < 8; n++) {
                        // Computes round(c * 2048 / 3329) mod 2048 without division, because
                        // 645084 / 2^31 is about 1 / 3329 and 1664 adds about half of 3329 before
                        // the shift.
                        packed[n] = (short) (int) ((((long) ((short[]) uPolys[p].value)[j * 8 + n] << 11) + 1664L)
                                * 645084L >> 31 & 0x7ffL);
                    }
                    // Values are laid end to end from bit 0. t0 fills byte 0 and 3 bits of byte 1,
                    // t1 continues above it, and the 8 values fill 88 bits.
                    short t0 = packed[0];
                    cipherText[pos] = (byte) t0;
                    short t1 = packed[1];
                    cipherText[pos + 1] = (byte) (t0 >> 8 | t1 << 3);
                    short t2 = packed[2];
                    cipherText[pos + 2] = (byte) (t1 >> 5 | t2 << 6);
                    cipherText[pos + 3] = (byte) (t2 >> 2);
                    short t3 = packed[3];
                    cipherText[pos + 4] = (byte) (t2 >> 10 | t3 << 1);
                    short t4 = packed[4];
                    cipherText[pos + 5] = (byte) (t3 >> 7 | t4 << 4);
                    short t5 = packed[5];
                    cipherText[pos + 6] = (byte) (t4 >> 4 | t5 << 7);
                    cipherText[pos + 7] = (byte) (t5 >> 1);
                    short t6 = packed[6];
                    cipherText[pos + 8] = (byte) (t5 >> 9 | t6 << 2);
                    short t7 = packed[7];
                    cipherText[pos + 9] = (byte) (t6 >> 6 | t7 << 5);
                    cipherText[pos + 10] = (byte) (t7 >> 3);
                    pos += 11;
                }
            }
        } else {
            // 10-bit compression of u
            short[] packed = new short[4];
            int pos = 0;
            for (int p = 0; p < uPolys.length; p++) {
                for (int j = 0; j < 64; j++) {
                    for (int n = 0; n < 4; n++) {
                        // Computes round(c * 1024 / 3329) mod 1024. Example: c = 1665 gives ((1665
                        // << 10) + 1665) * 1290167 >> 32 = 512.
                        packed[n] = (short) (int) ((((long) ((short[]) uPolys[p].value)[j * 4 + n] << 10) + 1665L)
                                * 1290167L >> 32 & 0x3ffL);
                    }
                    // 40 bits per 4 values: t0's low 8 bits, then t0's high 2 bits with t1's low 6
                    // bits, and so on.
                    short t0 = packed[0];
                    cipherText[pos] = (byte) t0;
                    short t1 = packed[1];
                    cipherText[pos + 1] = (byte) (t0 >> 8 | t1 << 2);
                    short t2 = packed[2];
                    cipherText[pos + 2] = (byte) (t1 >> 6 | t2 << 4);
                    short t3 = packed[3];
                    cipherText[pos + 3] = (byte) (t2 >> 4 | t3 << 6);
                    cipherText[pos + 4] = (byte) (t3 >> 2);
                    pos += 5;
                }
            }
        }
        byte[] vBytes;
        // k = 4 compresses v to 5 bits, 160 bytes; other k values use 4 bits, 128 bytes.
        if (k == 4) {
            // 5-bit compression of v
            byte[] packed = new byte[8];
            vBytes = new byte[160];
            vPoly.canonicalize();
            int pos = 0;
            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 8; j++) {
                    // The int product can exceed the int range. The wrapped high bits fall away
                    // after the shift by 27 and the mask of 0x1f, so the 5-bit result is
                    // unaffected.
                    packed[j] = (byte) (((vCoeffs[i * 8 + j] << 5) + 1664) * 40318 >> 27 & 0x1f);
                }
                // Eight 5-bit values fill 40 bits in 5 bytes, each byte continuing where the
                // previous value stopped.
                vBytes[pos] = (byte) (packed[0] | packed[1] << 5);
                vBytes[pos + 1] = (byte) (packed[1] >> 3 | packed[2] << 2 | packed[3] << 7);
                vBytes[pos + 2] = (byte) (packed[3] >> 1 | packed[4] << 4);
                vBytes[pos + 3] = (byte) (packed[4] >> 4 | packed[5] << 1 | packed[6] << 6);
                vBytes[pos + 4] = (byte) (packed[6] >> 2 | packed[7] << 3);
                pos += 5;
            }
        } else {
            // 4-bit compression of v
            byte[] packed = new byte[8];
            vBytes = new byte[128];
            vPoly.canonicalize();
            int pos = 0;
            for (int i = 0; i < 32; i++) {
                for (int j = 0; j < 8; j++) {
                    // Example: c = 1665 gives ((1665 << 4) + 1665) * 80635 >> 28 masked to 8,
                    // which is round(1665 * 16 / 3329). The mask also removes the wrapped high
                    // bits.
                    packed[j] = (byte) (((vCoeffs[i * 8 + j] << 4) + 1665) * 80635 >> 28 & 0xf);
                }
                // Two 4-bit values share each byte, the even-indexed one in the low nibble.
                vBytes[pos] = (byte) (packed[0] | packed[1] << 4);
                vBytes[pos + 1] = (byte) (packed[2] | packed[3] << 4);
                vBytes[pos + 2] = (byte) (packed[4] | packed[5] << 4);
                vBytes[pos + 3] = (byte) (packed[6] | packed[7] << 4);
                pos += 4;
            }
        }
        // v is copied after the u part at polyVecCompressedBytes, taking polyCompressedBytes from
        // vBytes. params must agree with the 160- or 128-byte length chosen above.
        System.arraycopy(vBytes, 0, cipherText, vOffset, params.polyCompressedBytes);
        return cipherText;
    }

    /**
     * Drops recipient-history entries whose account is in ids, then removes ids from the
     * pending-removal list.
     */
    public void forgetRecipients(Set ids) {
        try {
            Preconditions.checkParameter(ids, "ids");
            Object parsed;
            try {
                String stored;
                // A read or parse failure here is caught. Unreadable history is treated as empty
                // and is then overwritten with "[]".
                parsed = new JSONArray((stored = readSecure("recipient-history-v1")) == null ? "[]" : stored);
            } catch (Throwable e) {
                parsed = Failures.create(e);
            }
            JSONArray fallback = new JSONArray();
            // An entry that is not a JSON object makes getJSONObject below throw, and that failure
            // is not caught by the fallback.
            JSONArray history = (JSONArray) (parsed instanceof kotlin.Result.Failure ? fallback : parsed);
            int length = history.length();
            int index = 0;
            IntRange range = Conversions.rangeOf(0, length);
            ArrayList entries = new ArrayList<>(CapacityCalculator.capacityFor(range));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator indices = (IntIterator) iterator;
                if (!indices.hasNext()) {
                    break;
                }
                entries.add(history.getJSONObject(indices.nextInt()));
            }
            ArrayList kept = new ArrayList<>();
            int size = entries.size();
            while (index < size) {
                Object entry = entries.get(index);
                index++;
                // Entries without an "account" key compare as "" and are kept unless ids contains
                // "".
                if (!ids.contains(((JSONObject) entry).optString("account"))) {
                    kept.add(entry);
                }
            }
            String s = new JSONArray(kept).toString();
            Preconditions.checkExpression(s, "toString(...)");
            writeSecure("recipient-history-v1", s);
            // The pending list is rewritten last, so if the history write throws, the ids stay
            // pending.
            String s1 = new JSONArray(CollectionUtils.toList((Iterable) SetOps.minus(pendingRemovals(), (Iterable) ids)))
                    .toString();
            Preconditions.checkExpression(s1, "toString(...)");
            writeSecure("pending-account-removals", s1);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets only kind and leaves value null.
     */
    public MailStore(int kind, char marker) {
        this.kind = kind;
    }

    /**
     * Skein MAC instance (kind 24). stateSize and macSize go to SkeinState as given.
     */
    public MailStore(int stateSize, int macSize) {
        kind = 24;
        value = new SkeinState(stateSize, macSize);
    }

    public MailStore(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Store instance (kind 12) over the "private_mail" preferences. Mode 0 is
     * Context.MODE_PRIVATE.
     */
    public MailStore(MailApp app) {
        kind = 12;
        value = app.getSharedPreferences("private_mail", 0);
    }

    /**
     * Feeds length bytes from in, starting at offset. It throws until the state has an engine.
     */
    @Override
    public void update(byte[] in, int offset, int length) {
        SkeinState state = (SkeinState) value;
        SkeinEngine engine = state.engine;
        if (engine == null) {
            throw new IllegalArgumentException("Skein engine is not initialised.");
        }
        engine.process(in, offset, length, state.chain);
    }

    /**
     * Callers pass (byte) 0 so that this overload is chosen. new MailStore(0, 15) without the cast
     * would pick the (int, int) constructor and build a Skein MAC instead of a polynomial.
     */
    public MailStore(byte marker, int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                value = new SparseLongMap(10);
                return;
            case 11:
                value = ConcurrentHashMap.newKeySet();
                return;
            case 13:
                value = new NodeTreeSet(DepthOrder.INSTANCE);
                return;
            case 15:
                value = new short[256];
                return;
            case 20:
                value = new EvaluatorNode(0.01F);
                return;
            default:
                // Kinds not listed above start with an empty AtomicReference.
                value = new AtomicReference<>(null);
                return;
        }
    }

    /**
     * Builds one row of Segments per interval between consecutive times. Each Segment covers a
     * pair of values moving from values[i] to values[i + 1]. modes supplies one type per interval:
     * type 0 gives mode 3, 1 gives 1, 2 gives 2, 4 gives 4 and 5 gives 5. Any other type keeps the
     * previous mode, which starts at 1.
     */
    public MailStore(int[] modes, float[] times, float[][] values) {
        kind = 17;
        // n times give n - 1 intervals, so a single time gives no segments.
        int segmentCount = times.length - 1;
        Segment[][] segments = new Segment[segmentCount][];
        int lastArc = 1;
        int mode = 1;
        int next;
        for (int i = 0; i < segmentCount; i = next) {
            int type = modes[i];
            int candidate = 3;
            // Type 3 alternates between modes 1 and 2, and types 1 and 2 set which one comes next.
            // Example: modes [3, 3, 0] give 2, 1, 3.
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            candidate = 4;
                            if (type != 4) {
                                candidate = 5;
                                if (type == 5) {
                                    mode = candidate;
                                }
                            } else {
                                mode = candidate;
                            }
                        } else {
                            if (lastArc != 1) {
                                lastArc = 1;
                            } else {
                                lastArc = 2;
                            }
                            mode = lastArc;
                        }
                    } else {
                        lastArc = 2;
                        mode = lastArc;
                    }
                } else {
                    lastArc = 1;
                    mode = lastArc;
                }
            } else {
                mode = candidate;
            }
            float[] start = values[i];
            next = i + 1;
            float[] end = values[next];
            float startTime = times[i];
            float endTime = times[next];
            // Values are grouped in pairs, so a length-4 array gives two Segments.
            int half = start.length / 2;
            int pairCount = start.length % 2 + half;
            Segment[] row = new Segment[pairCount];
            for (int j = 0; j < pairCount; j++) {
                int first = j * 2;
                int second = first + 1;
                row[j] = new Segment(mode, startTime, endTime, start[first], start[second], end[first], end[second]);
            }
            segments[i] = row;
        }
        value = segments;
    }

    /**
     * Builds a growable long list (kind 23) from a copy of initial, so later writes to the
     * caller's array do not reach it. null gives an empty list of capacity 16.
     */
    public MailStore(long[] initial) {
        kind = 23;
        GrowableLongArray list;
        if (initial != null) {
            long[] copy = Arrays.copyOf(initial, initial.length);
            list = new GrowableLongArray(copy.length);
            int size = list.size;
            if (size < 0) {
                SearchHelpers.throwIndexError("");
                throw null;
            }
            if (copy.length != 0) {
                int required = copy.length + size;
                long[] content = list.content;
                if (content.length < required) {
                    // Growth takes the larger of the needed size and 1.5 times the current
                    // capacity. Example: capacity 4 needing 5 grows to 6.
                    long[] grown = Arrays.copyOf(content, Math.max(required, content.length * 3 / 2));
                    Preconditions.checkExpression(grown, "copyOf(...)");
                    list.content = grown;
                }
                long[] target = list.content;
                int currentSize = list.size;
                // Moves existing elements right to open room at size before the new values are
                // copied in.
                if (size != currentSize) {
                    ListFactory.copyLongs(copy.length + size, size, currentSize, target, target);
                }
                ListFactory.copyLongs(size, 0, copy.length, copy, target);
                list.size += copy.length;
            }
        } else {
            list = new GrowableLongArray(16);
        }
        value = list;
    }

    /**
     * Kind 22 wraps evaluators in a MailFolderBridge. Other kinds store one EvaluatorNode per
     * component of vector and throw NullPointerException for a null vector.
     */
    public MailStore(Value vector, int kind) {
        this.kind = kind;
        int index = 0;
        switch (kind) {
            case 22:
                {
                    int[] indices = Tables.INDICES;
                    // A non-null vector gives one node per component (kind 19, built by the
                    // default branch). null gives a single node created with 0.01 (kind 20), which
                    // getAt returns for every index.
                    MailStore nodes = vector != null ? new MailStore(vector, 19) : new MailStore((byte) 0, 20);
                    value = new MailFolderBridge(nodes);
                    return;
                }
            default:
                {
                    int size = vector.size();
                    EvaluatorNode[] nodes = new EvaluatorNode[size];
                    for (; index < size; index++) {
                        nodes[index] = new EvaluatorNode(vector.get(index));
                    }
                    value = nodes;
                    return;
                }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // Callers write throw sneakyThrow(...) only so the compiler accepts the statement; the
        // method never returns.
        throw (T) thrown;
    }
}
