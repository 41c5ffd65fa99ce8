// Plain stand-in for work-runtime's SystemIdInfoDao_Impl insert adapter (R8-merged): h(info) -> insertSystemIdInfo; a copied WorkDatabase role never built, not served.
package app.mail.bridge;

import androidx.work.impl.model.SystemIdInfo;

public final class b_2 {
    public void h(SystemIdInfo info) {
        throw new UnsupportedOperationException("SystemIdInfoDao_Impl.insertSystemIdInfo, not served");
    }
}
