// Stand-in for androidx.room.RoomSQLiteQuery, as app.sync.RoomStatement: a(argCount, sql) -> acquire(sql, argCount); e -> bindString, l -> bindLong, d() -> release().
package h3;

import androidx.room.RoomSQLiteQuery;
import app.sync.RoomStatement;

public final class n_2 extends RoomStatement {
    private n_2(RoomSQLiteQuery real) {
        super(real);
    }

    public static n_2 a(int argCount, String sql) {
        return new n_2(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void e(int index, String value) {
        real.bindString(index, value);
    }

    public void l(int index, long value) {
        real.bindLong(index, value);
    }

    public void d() {
        real.release();
    }
}
