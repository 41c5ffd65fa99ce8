// Stand-in for an R8-merged class, one role per constructor: (14) org.bouncycastle.cert.jcajce.JcaX509CertificateConverter (d = helper -> setProvider(Provider), A(holder) -> getCertificate); (Provider, 6) org.bouncycastle.jcajce.util.ProviderJcaJceHelper (its provider); (Bitmap, 8) androidx.compose.ui.graphics.AndroidImageBitmap (image -> Bitmap.asImageBitmap()); copy ctor: BC sphincsplus ADRS (package-private; d = its 32-byte value, X setTypeAndClear, S setKeyPairAddress, V setTreeHeight, W setTreeIndex, T setLayerAddress, U setTreeAddress, D getKeyPairAddress, written with Pack); (pk[][], 29) a WOTS+ public key (d = the chains)
package r0;

import android.graphics.Bitmap;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;

import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Pack;

public class b_2 {
    public final int kind;
    public Object d;
    public final Provider provider;
    public final ImageBitmap image;

    public b_2(int kind) {
        this.kind = kind;
        this.provider = null;
        this.image = null;
    }

    public b_2(Provider provider, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.image = null;
    }

    public b_2(Bitmap bitmap, int kind) {
        this.kind = kind;
        this.provider = null;
        this.image = AndroidImageBitmap_androidKt.asImageBitmap(bitmap);
    }

    public b_2(b_2 adrs) {
        this.kind = adrs.kind;
        this.provider = null;
        this.image = null;
        this.d = Arrays.clone((byte[]) adrs.d);
    }

    public b_2(byte[][] publicKey, int kind) {
        this.kind = kind;
        this.provider = null;
        this.image = null;
        this.d = publicKey;
    }

    public void X(int type) {
        byte[] value = (byte[]) d;
        Pack.intToBigEndian(type, value, 16);
        Arrays.fill(value, 20, 32, (byte) 0);
    }

    public void S(int keyPairAddress) {
        Pack.intToBigEndian(keyPairAddress, (byte[]) d, 20);
    }

    public void V(int height) {
        Pack.intToBigEndian(height, (byte[]) d, 24);
    }

    public void W(int index) {
        Pack.intToBigEndian(index, (byte[]) d, 28);
    }

    public void T(int layer) {
        Pack.intToBigEndian(layer, (byte[]) d, 0);
    }

    public void U(long tree) {
        Pack.longToBigEndian(tree, (byte[]) d, 8);
    }

    public int D() {
        return Pack.bigEndianToInt((byte[]) d, 20);
    }

    public X509Certificate A(X509CertificateHolder holder) throws CertificateException {
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        if (d instanceof v6.d_2) {
            converter.setProvider(((v6.d_2) d).provider);
        }
        return converter.getCertificate(holder);
    }
}
