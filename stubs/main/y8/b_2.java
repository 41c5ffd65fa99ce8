// Stand-in for org.bouncycastle.mail.smime.SMIMESigned (bcjmail, jakarta): ctor(MimeMultipart) / ctor(Part) -> new SMIMESigned(...), kept as its CMSSignedData (x6.c_2); CMSException comes out as x6.e_2
package y8;

import jakarta.mail.MessagingException;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMultipart;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.mail.smime.SMIMEException;
import org.bouncycastle.mail.smime.SMIMESigned;

public class b_2 extends x6.c_2 {
    public b_2(MimeMultipart multipart) throws MessagingException, CMSException, SMIMEException {
        super(open(multipart));
    }

    public b_2(Part part) throws MessagingException, CMSException, SMIMEException {
        super(open(part));
    }

    /**
     * A CMSException from SMIMESigned comes out wrapped in x6.e_2. Only the signed data is kept,
     * so SMIMESigned's own getContent is not offered.
     */
    private static CMSSignedData open(Object source) throws MessagingException, SMIMEException, x6.e_2 {
        try {
            return source instanceof MimeMultipart ? new SMIMESigned((MimeMultipart) source) : new SMIMESigned((Part) source);
        } catch (CMSException e) {
            throw new x6.e_2(e);
        }
    }
}
