/*
 * AppWidget provider that refreshes widgets off the main thread and drops per-widget settings when
 * widgets are removed. onUpdate passes the context, the ids and a goAsync result to a coroutine
 * task. An option change, such as a resize, goes through the same update for that one id.
 * onDeleted removes each deleted id's entry from the widgets preferences.
 */
package jp.ellatro.mail.lite;

import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.i0_2;

import j5.a0_2;
import j5.k0_2;
import kotlinx.coroutines.CoroutineScopeKt;

import q5.d_2;
import q5.e_2;

/**
 * メールウィジェットのプロバイダー。
 *
 * 更新はコルーチンで非同期に行い、削除時はウィジェットごとの設定を消す。
 */
public class UnifiedMailWidget extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(ids, "ids");
        // goAsync keeps the broadcast alive after onUpdate returns; the PendingResult is passed to
        // the task so it can be finished when the work ends.
        BroadcastReceiver.PendingResult async = goAsync();
        e_2 dispatchers = k0_2.a;
        a0_2.u(
                CoroutineScopeKt.CoroutineScope(d_2.p),
                null,
                null,
                new i0_2(context, ids, async, null, 8),
                3);
    }

    @Override
    public final void onDeleted(Context context, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(ids, "ids");
        SharedPreferences.Editor edit = context.getSharedPreferences("widgets", 0).edit();
        for (int appWidgetId : ids) {
            // Keys are widget ids in decimal, so deleting id 42 removes key "42"; apply writes in
            // the background.
            edit.remove(String.valueOf(appWidgetId));
        }
        edit.apply();
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int appWidgetId, Bundle options) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(manager, "manager");
        Intrinsics.checkNotNullParameter(options, "options");
        onUpdate(context, manager, new int[]{appWidgetId});
    }

}
