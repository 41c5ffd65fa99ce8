// Stand-in for androidx.room.RoomSQLiteQuery, as app.sync.RoomStatement: acquire(argCount, sql) -> acquire(sql, argCount); bindString, release.
package roomquery;

import androidx.room.RoomSQLiteQuery;
import app.sync.RoomStatement;

public final class PooledQuery extends RoomStatement {
    private PooledQuery(RoomSQLiteQuery real) {
        super(real);
    }

    public static PooledQuery acquire(int argCount, String sql) {
        return new PooledQuery(RoomSQLiteQuery.acquire(sql, argCount));
    }
}
