// Stand-in for androidx.room.RoomSQLiteQuery (final, so held; the holder is the SupportSQLiteQuery handed to Room): acquire(argCount, sql) -> acquire(sql, argCount); bindString, bindLong, release hand on.
package app.sync;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomStatement implements SupportSQLiteQuery {
    public final RoomSQLiteQuery real;

    protected RoomStatement(RoomSQLiteQuery real) {
        this.real = real;
    }

    public static RoomStatement acquire(int argCount, String sql) {
        return new RoomStatement(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public final void bindString(int index, String value) {
        real.bindString(index, value);
    }

    public final void release() {
        real.release();
    }

    @Override
    public String getSql() {
        return real.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        real.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return real.getArgCount();
    }
}
