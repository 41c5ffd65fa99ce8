// Stand-in for org.bouncycastle.asn1.bc.BCObjectIdentifiers: PARAM_SET_1..44 -> the sphincsPlus_* OIDs in declaration order (the copy's exact set is not pinned)
package oids;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

public final class AlgorithmOids {
    private AlgorithmOids() {
    }

    public static final ASN1ObjectIdentifier PARAM_SET_1 = BCObjectIdentifiers.sphincsPlus_sha2_128s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_2 = BCObjectIdentifiers.sphincsPlus_sha2_128f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_3 = BCObjectIdentifiers.sphincsPlus_shake_128s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_4 = BCObjectIdentifiers.sphincsPlus_shake_128f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_5 = BCObjectIdentifiers.sphincsPlus_haraka_128s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_6 = BCObjectIdentifiers.sphincsPlus_haraka_128f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_7 = BCObjectIdentifiers.sphincsPlus_sha2_192s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_8 = BCObjectIdentifiers.sphincsPlus_sha2_192f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_9 = BCObjectIdentifiers.sphincsPlus_shake_192s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_10 = BCObjectIdentifiers.sphincsPlus_shake_192f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_11 = BCObjectIdentifiers.sphincsPlus_haraka_192s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_12 = BCObjectIdentifiers.sphincsPlus_haraka_192f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_13 = BCObjectIdentifiers.sphincsPlus_sha2_256s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_14 = BCObjectIdentifiers.sphincsPlus_sha2_256f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_15 = BCObjectIdentifiers.sphincsPlus_shake_256s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_16 = BCObjectIdentifiers.sphincsPlus_shake_256f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_17 = BCObjectIdentifiers.sphincsPlus_haraka_256s_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_18 = BCObjectIdentifiers.sphincsPlus_haraka_256f_r3;
    public static final ASN1ObjectIdentifier PARAM_SET_19 = BCObjectIdentifiers.sphincsPlus_sha2_128s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_20 = BCObjectIdentifiers.sphincsPlus_sha2_128f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_21 = BCObjectIdentifiers.sphincsPlus_shake_128s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_22 = BCObjectIdentifiers.sphincsPlus_shake_128f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_23 = BCObjectIdentifiers.sphincsPlus_haraka_128s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_24 = BCObjectIdentifiers.sphincsPlus_haraka_128f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_25 = BCObjectIdentifiers.sphincsPlus_sha2_192s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_26 = BCObjectIdentifiers.sphincsPlus_sha2_192f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_27 = BCObjectIdentifiers.sphincsPlus_shake_192s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_28 = BCObjectIdentifiers.sphincsPlus_shake_192f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_29 = BCObjectIdentifiers.sphincsPlus_haraka_192s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_30 = BCObjectIdentifiers.sphincsPlus_haraka_192f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_31 = BCObjectIdentifiers.sphincsPlus_sha2_256s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_32 = BCObjectIdentifiers.sphincsPlus_sha2_256f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_33 = BCObjectIdentifiers.sphincsPlus_shake_256s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_34 = BCObjectIdentifiers.sphincsPlus_shake_256f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_35 = BCObjectIdentifiers.sphincsPlus_haraka_256s_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_36 = BCObjectIdentifiers.sphincsPlus_haraka_256f_r3_simple;
    public static final ASN1ObjectIdentifier PARAM_SET_37 = BCObjectIdentifiers.sphincsPlus_sha2_128f;
    public static final ASN1ObjectIdentifier PARAM_SET_38 = BCObjectIdentifiers.sphincsPlus_sha2_128s;
    public static final ASN1ObjectIdentifier PARAM_SET_39 = BCObjectIdentifiers.sphincsPlus_sha2_192f;
    public static final ASN1ObjectIdentifier PARAM_SET_40 = BCObjectIdentifiers.sphincsPlus_sha2_192s;
    public static final ASN1ObjectIdentifier PARAM_SET_41 = BCObjectIdentifiers.sphincsPlus_sha2_256f;
    public static final ASN1ObjectIdentifier PARAM_SET_42 = BCObjectIdentifiers.sphincsPlus_sha2_256s;
    public static final ASN1ObjectIdentifier PARAM_SET_43 = BCObjectIdentifiers.sphincsPlus_shake_128f;
    public static final ASN1ObjectIdentifier PARAM_SET_44 = BCObjectIdentifiers.sphincsPlus_shake_128s;
}
