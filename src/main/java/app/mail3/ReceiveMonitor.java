/*
 * Keeps the receive monitor's on/off flag and each account's start and check times in the
 * "receive_monitor" shared preferences, and mirrors live status in the static state object. Every
 * state update reads the current value, builds a changed copy with MonitorState.copy and loops
 * until f.i returns true for that pair. start persists the flag before launching
 * ReceiveMonitorService and reverts it if the launch throws. stop clears the flag and the state
 * before stopping the service.
 */
package app.mail3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import jp.ellatro.mail.lite.ReceiveMonitorService;
import m5.f0_2;
import m5.o0_2;

/**
 * 常駐受信監視の状態ホルダ。
 * 監視のオン・オフとアカウント別の受信状態を保持する。
 */
public abstract class ReceiveMonitor {
    /** 受信確認時刻を保存し、アカウント別の状態に反映する。 */
    public static void recordCheck(Context c, String id, String err) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(id, "id");
        // The same timestamp goes to both the preference and the state, so the two agree.
        long now = System.currentTimeMillis();
        c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE)
                .edit().putLong("checked-" + id, now).apply();
        o0_2 f = state;
        while (true) {
            Object p = f.getValue();
            MonitorState s = (MonitorState) p;
            Map m = s.accounts;
            MonitorAccountState cur = (MonitorAccountState) m.get(id);
            // An account id seen for the first time starts from a new MonitorAccountState, so its
            // first check creates its entry.
            if (cur == null) cur = new MonitorAccountState();
            MonitorAccountState nx = MonitorAccountState.copy(cur, null, now, err, 1);
            Map NM;
            // An empty map is replaced by a singleton map; otherwise the entries are copied into a
            // LinkedHashMap, which keeps their order and leaves the map read from the current
            // state unchanged.
            if (m.isEmpty()) {
                NM = Collections.singletonMap(id, nx);
                Intrinsics.checkNotNullExpressionValue(NM, "singletonMap(...)");
            } else {
                NM = new LinkedHashMap(m);
                NM.put(id, nx);
            }
            // When f.i returns false, the loop reads the value again and rebuilds the copy from
            // it.
            if (f.i(p, MonitorState.copy(s, false, false, null, NM, 7))) return;
        }
    }

    /** 監視全体の状態（アカウント別の状態を含む）。 */
    public static final o0_2 state = f0_2.b(new MonitorState(false, false, null, m4.u_2.c));

    /** 常駐監視ONの永続値。 */
    public static boolean isEnabled(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // Returns false when nothing has been stored yet.
        return c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE)
                .getBoolean("enabled", false);
    }

    /** アカウント別の進捗テキストを更新する。 */
    public static void setStatusText(String id, String text) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(text, "text");
        o0_2 f = state;
        while (true) {
            Object p = f.getValue();
            MonitorState s = (MonitorState) p;
            Map m = s.accounts;
            MonitorAccountState cur = (MonitorAccountState) m.get(id);
            if (cur == null) cur = new MonitorAccountState();
            // Only the text is passed; the account map is built in the same way as in recordCheck.
            MonitorAccountState nx = MonitorAccountState.copy(cur, text, 0, null, 6);
            Map NM;
            if (m.isEmpty()) {
                NM = Collections.singletonMap(id, nx);
                Intrinsics.checkNotNullExpressionValue(NM, "singletonMap(...)");
            } else {
                NM = new LinkedHashMap(m);
                NM.put(id, nx);
            }
            if (f.i(p, MonitorState.copy(s, false, false, null, NM, 7))) return;
        }
    }

    /** 通知が許可されているか（Android 13 以降は通知権限も確認）。 */
    public static boolean canNotify(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        NotificationManager nm = (NotificationManager) c.getSystemService(NotificationManager.class);
        // If notifications are off for the app, the result is false on every SDK level.
        if (!nm.areNotificationsEnabled()) return false;
        // From API 33 the POST_NOTIFICATIONS permission must also come back as PERMISSION_GRANTED.
        if (android.os.Build.VERSION.SDK_INT >= 33
                && a.a_2.s(c, android.Manifest.permission.POST_NOTIFICATIONS)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /** フォアグラウンドサービスを起動する。起動できないときは理由を状態に残す。 */
    public static void start(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        boolean allowed = canNotify(c);
        o0_2 f = state;
        if (allowed) {
            // The flag is saved and the state updated before the service is launched, so both
            // already show the monitor as on when the launch runs.
            c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
            while (true) {
                Object p = f.getValue();
                MonitorState s = (MonitorState) p;
                if (f.i(p, MonitorState.copy(s, true, false, null, null, 10))) break;
            }
            try {
                // A RuntimeException thrown by the launch goes to the catch, which clears the flag
                // and stores a message asking the user to retry with the app open.
                c.startForegroundService(new Intent(c, ReceiveMonitorService.class));
                return;
            } catch (RuntimeException e) {
                // 起動できなかったときは監視をオフに戻す
                c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
                while (true) {
                    Object p = f.getValue();
                    MonitorState s = (MonitorState) p;
                    if (f.i(p, MonitorState.copy(s, false, false, "受信監視を開始できませんでした。アプリを開いた状態で再度オンにしてください", null, 8)))
                        return;
                }
            }
        }
        // Reached only when canNotify returned false. The stored flag is left alone and the state
        // gets a message asking the user to allow notifications.
        while (true) {
            Object p = f.getValue();
            MonitorState s = (MonitorState) p;
            if (f.i(p, MonitorState.copy(s, false, false, "先にAndroidの通知を許可してください", null, 11))) return;
        }
    }

    /** アカウント別の開始時刻を保存する。 */
    public static void markStarted(Context c, String id) {
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(id, "id");
        // Kept under "started-" plus the id, separate from the "checked-" key that recordCheck
        // writes.
        c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE)
                .edit().putLong("started-" + id, System.currentTimeMillis()).apply();
    }

    public static void stop(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        // The flag is cleared first, then the state, and the service is stopped last.
        c.getSharedPreferences("receive_monitor", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
        o0_2 f;
        while (true) {
            f = state;
            Object p = f.getValue();
            MonitorState s = (MonitorState) p;
            if (f.i(p, MonitorState.copy(s, false, false, null, null, 12))) break;
        }
        c.stopService(new Intent(c, ReceiveMonitorService.class));
    }
}
