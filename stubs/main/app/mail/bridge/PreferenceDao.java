// Plain stand-in for work-runtime's PreferenceDao_Impl insertion adapter (EntityInsertionAdapter<Preference>, R8-merged kind 1) as the dead PreferenceDao copy (VariantHolder kind 0, built by nothing) uses it: insert(preference).
package app.mail.bridge;

import androidx.work.impl.WorkDatabase_Impl;

public final class PreferenceDao {
    public PreferenceDao(WorkDatabase_Impl database, int kind) {
    }

    public void insert(Preference preference) {
        throw new UnsupportedOperationException("Preference insertion adapter, not served");
    }
}
