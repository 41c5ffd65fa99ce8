// Stand-in for org.bouncycastle.cms.CMSException: the CMS stand-ins (x6.c_2, x6.i_2, y8.b_2) rethrow the real exception as this one
package x6;

import org.bouncycastle.cms.CMSException;

public class e_2 extends CMSException {
    public e_2(CMSException cause) {
        super(cause.getMessage(), cause);
    }
}
