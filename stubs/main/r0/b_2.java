// Stand-in for an R8-merged class, one role per constructor: (14) org.bouncycastle.cert.jcajce.JcaX509CertificateConverter (d = helper -> setProvider(Provider), A(holder) -> getCertificate); (Provider, 6) org.bouncycastle.jcajce.util.ProviderJcaJceHelper (its provider); (Bitmap, 8) androidx.compose.ui.graphics.AndroidImageBitmap (image -> Bitmap.asImageBitmap())
package r0;

import android.graphics.Bitmap;

import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;

import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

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

    public X509Certificate A(X509CertificateHolder holder) throws CertificateException {
        JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
        if (d instanceof v6.d_2) {
            converter.setProvider(((v6.d_2) d).provider);
        }
        return converter.getCertificate(holder);
    }
}
