// Stand-in for androidx.work.Logger: d() -> Logger.get(), a(tag, msg) -> debug(tag, msg).
package w3;

import androidx.work.Logger;

public final class v_2 {
    public final Logger real;

    private v_2(Logger real) {
        this.real = real;
    }

    public static v_2 d() {
        return new v_2(Logger.get());
    }

    public void a(String tag, String message) {
        real.debug(tag, message);
    }
}
