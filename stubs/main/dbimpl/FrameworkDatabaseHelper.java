// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper (Kotlin-internal): ctor -> FrameworkSQLiteOpenHelperFactory().create(Configuration(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery)), to which every call is handed on.
package dbimpl;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import dbhelper.DatabaseHelper;

public final class FrameworkDatabaseHelper implements DatabaseHelper {
    private final SupportSQLiteOpenHelper real;

    public FrameworkDatabaseHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.real = new FrameworkSQLiteOpenHelperFactory().create(
            new SupportSQLiteOpenHelper.Configuration(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery));
    }

    @Override
    public String getDatabaseName() {
        return real.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        real.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return real.getWritableDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return real.getReadableDatabase();
    }

    @Override
    public void close() {
        real.close();
    }
}
