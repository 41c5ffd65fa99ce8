// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration (final, so read from the real one): name -> name, callback -> callback (as a storage.DatabaseCallback over the real one).
package config;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import storage.DatabaseCallback;

public final class DatabaseConfig {
    public final Object name;
    public final Object callback;

    public DatabaseConfig(SupportSQLiteOpenHelper.Configuration configuration) {
        this.name = configuration.name;
        this.callback = configuration.callback == null ? null : new DatabaseCallback(configuration.callback);
    }
}
