// Stand-in for androidx.work.Logger: get() -> Logger.get(), debug -> debug; minimumLevel -> the private logging level of WorkManager's Logger.LogcatLogger.
package work;

import android.util.Log;
import androidx.work.Logger;
import java.lang.reflect.Field;

public final class WorkLogger {
    public final Logger real;
    public final int minimumLevel;

    private WorkLogger(Logger real) {
        this.real = real;
        int level = Log.DEBUG;
        try {
            Field field = real.getClass().getDeclaredField("mLoggingLevel");
            field.setAccessible(true);
            level = field.getInt(real);
        } catch (ReflectiveOperationException e) {
            // Another Logger than LogcatLogger keeps DEBUG.
        }
        this.minimumLevel = level;
    }

    public static WorkLogger get() {
        return new WorkLogger(Logger.get());
    }

    public void debug(String tag, String message) {
        real.debug(tag, message);
    }
}
