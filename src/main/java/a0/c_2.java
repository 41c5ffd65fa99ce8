package a0;

import app.mail3.MailItem;
import java.util.Map;
import mail.PurgePlan;

/**
 * R8-merged app Function1 lambdas chosen by kind: 0 sizes a MailItem for ByteLruCache (UTF-16
 * bytes of its text and HTML body), 14 formats one byte of a certificate fingerprint as two hex
 * digits (joinToString transform), 18 tells whether a stored purge plan entry has expired.
 */
public final class c_2 implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 14:
                return String.format("%02x", (Byte) obj);
            case 18:
                PurgePlan plan = (PurgePlan) ((Map.Entry) obj).getValue();
                return System.currentTimeMillis() - plan.createdAt > PurgePlan.TTL_MILLIS;
            default:
                MailItem item = (MailItem) obj;
                return 2L * ((long) item.body.length() + item.html.length());
        }
    }
}
