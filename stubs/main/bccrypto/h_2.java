// Stand-in for org.bouncycastle.crypto.CipherParameters (the same marker interface) (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

public interface h_2 extends org.bouncycastle.crypto.CipherParameters {
}
