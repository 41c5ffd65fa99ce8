/*
 * Broadcast receiver that restarts the receive monitor after the device boots or this app is
 * updated, but only while the monitor is enabled.
 */
package jp.ellatro.mail.lite;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import m4.a0_2;
import kotlin.collections.CollectionsKt;

import app.mail3.ReceiveMonitor;

/** 再起動・アプリ更新後に受信監視を有効状態から自動再開する。 */
public final class ReceiveMonitorBoot extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Any other action, or an intent without an action, is ignored; isEnabled is only checked
        // after the action matches.
        if (CollectionsKt.contains(
                (Iterable) a0_2.t0(new String[]{
                        "android.intent.action.BOOT_COMPLETED",
                        "android.intent.action.MY_PACKAGE_REPLACED"}),
                intent.getAction()) && ReceiveMonitor.isEnabled(context)) {
            ReceiveMonitor.start(context);
        }
    }
}
