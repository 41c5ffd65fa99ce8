// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper.Callback: every call is handed on to the real callback Room passed in the Configuration.
package storage;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DatabaseCallback extends SupportSQLiteOpenHelper.Callback {
    public final SupportSQLiteOpenHelper.Callback real;

    public DatabaseCallback(SupportSQLiteOpenHelper.Callback real) {
        super(real.version);
        this.real = real;
    }

    @Override
    public void onConfigure(SupportSQLiteDatabase db) {
        real.onConfigure(db);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        real.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        real.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        real.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        real.onOpen(db);
    }

    @Override
    public void onCorruption(SupportSQLiteDatabase db) {
        real.onCorruption(db);
    }
}
