// Stand-in for androidx.sqlite.db.SupportSQLiteOpenHelper.
package dbhelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface DatabaseHelper extends SupportSQLiteOpenHelper {
}
