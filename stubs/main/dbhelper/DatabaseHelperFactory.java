// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper.Factory: create(DatabaseConfig) is create(Configuration).
package dbhelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import config.DatabaseConfig;

public interface DatabaseHelperFactory extends SupportSQLiteOpenHelper.Factory {
    DatabaseHelper create(DatabaseConfig configuration);

    @Override
    default SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return create(new DatabaseConfig(configuration));
    }
}
