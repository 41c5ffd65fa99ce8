/*
 * Application class that, at process start, copies the stored receive-monitor enabled flag into
 * the shared ReceiveMonitor state and then creates the AccountStore. getRepository, accountStore
 * and getMailService all read that store, so each of them throws if it is called before onCreate
 * has assigned it.
 */
package jp.ellatro.mail.lite;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

import kotlin.Lazy;

import m5.o0_2;

import app.mail3.AccountStore;
import app.mail3.MailSessionManager;
import app.mail3.MonitorState;
import app.mail3.ReceiveMonitor;

import state.StateHolder;

import app.mail2.TaskDispatcher;

import vb.g_2;

/**
 * アプリケーション初期化。
 *
 * 保存されている受信監視の有効設定を状態へ反映し、リポジトリを生成する。
 */
public final class MailApp extends Application {

    public AccountStore repository;
    public final StateHolder sharedState = new StateHolder(2);
    public final Lazy iconLoader = g_2.J(new TaskDispatcher(this, 6));

    @Override
    public final void onCreate() {
        super.onCreate();

        // 受信監視の有効設定を状態へ反映する（更新が競合したら再試行）
        o0_2 state = ReceiveMonitor.state;
        Object value;
        // The flag comes from the receive_monitor preferences and is false if it was never saved.
        // The loop has no body: it repeats the read, copy and call until i returns true.
        while (!state.i(value = state.getValue(), MonitorState.copy((MonitorState) value,
                this.getSharedPreferences("receive_monitor", 0).getBoolean("enabled", false), false,
                null, null, 14))) {
        }

        repository = new AccountStore(this);
    }

    public final AccountStore getRepository() {
        AccountStore repository = this.repository;
        if (repository != null) {
            return repository;
        }
        // Throws because onCreate has not yet assigned repository; the throw null after it is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("repository");
        throw null;
    }

    /** The repository under the name the receive service uses. */
    public final AccountStore accountStore() {
        return getRepository();
    }

    /** The repository's IMAP/SMTP session manager. */
    public final MailSessionManager getMailService() {
        return getRepository().sessionManager;
    }

}
