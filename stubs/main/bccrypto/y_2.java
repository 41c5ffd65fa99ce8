// Stand-in for org.bouncycastle.crypto.Digest (the same interface) (package bccrypto: bcprov is a signed jar, so an unsigned class in org.bouncycastle.crypto fails to load with a SecurityException)
package bccrypto;

public interface y_2 extends org.bouncycastle.crypto.Digest {
}
