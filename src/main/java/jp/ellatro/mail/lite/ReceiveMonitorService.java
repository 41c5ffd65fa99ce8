/*
 * Foreground service that keeps the background receive monitor alive, runs it in a coroutine job
 * and mirrors its life cycle into the shared ReceiveMonitor state. onStartCommand either stops,
 * refuses or starts; a start creates the channel, enters the foreground with the notification from
 * buildNotification, marks the state running and launches receiveJob unless one is still active.
 * onCreate registers a default-network callback, and onDestroy removes it, cancels the job and
 * scope and clears the running flags. updateNotification reposts the notification text while the
 * state says running.
 */
package jp.ellatro.mail.lite;

import a.a_2;

import actions.ActionHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.graphics.drawable.IconCompat;
import androidx.lifecycle.SuspendContinuation;

import callbacks.NotificationCompatHelper;

import compat.ForegroundHelper;

import app.mail.bridge.f_2;

import icons.UriIconHelper;

import j5.a0_2;
import j5.k0_2;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import java.util.ArrayList;
import java.util.Iterator;

import m5.f0_2;
import m5.o0_2;

import app.mail3.MonitorAccountState;
import app.mail3.MonitorState;
import app.mail3.ReceiveMonitor;


import s5.i_2;
import s5.j_2;

import text.Conversions;

import kotlin.ResultKt;

public final class ReceiveMonitorService extends Service {

    /**
     * Action carried by the notification's stop button; onStartCommand matches it and routes the
     * request to ReceiveMonitor.stop.
     */
    private static final String ACTION_STOP = "jp.ellatro.mail.lite.STOP_RECEIVE_MONITOR";
    private static final String CHANNEL_ID = "mail-receive-monitor";
    /**
     * Used by startForeground below SDK 29 and by updateNotification, so on those paths a repost
     * replaces the ongoing notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1101;
    private static final int NO_FLAGS = 0;
    /**
     * Parent scope of receiveJob, cancelled in onDestroy; the SupervisorJob keeps one failing
     * child from cancelling the others.
     */
    public final kotlinx.coroutines.CoroutineScope scope;
    public final o0_2 statusFlow;
    public final kotlinx.coroutines.sync.Mutex checkMutex;
    /**
     * Kept so that onStartCommand can avoid launching a second receive coroutine and onDestroy can
     * cancel the one that is running.
     */
    public kotlinx.coroutines.Job receiveJob;
    public final NotificationCompatHelper networkCallback;

    public ReceiveMonitorService() {
        kotlinx.coroutines.CompletableJob job = SupervisorKt.SupervisorJob(null);
        q5.e_2 dispatchers = k0_2.a;
        this.scope = CoroutineScopeKt.CoroutineScope(f_2.V(job, q5.d_2.p));
        int config = j_2.a;
        this.checkMutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
        this.statusFlow = f0_2.b(0L);
        this.networkCallback = new NotificationCompatHelper(this, 2);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only through start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            // Failures are caught, so the service still starts without the callback.
            getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(this.networkCallback);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // This call is guarded too, because unregistering a callback that was never registered
            // throws, which happens when registration failed in onCreate.
            getSystemService(ConnectivityManager.class).unregisterNetworkCallback(this.networkCallback);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        kotlinx.coroutines.Job jobHandle = this.receiveJob;
        if (jobHandle != null) {
            // Cancelling the job stops the receive loop; cancelling the scope afterwards also ends
            // any other child that was launched in it.
            jobHandle.cancel(null);
        }
        CoroutineScopeKt.cancel(this.scope, null);
        // 実行中フラグを下ろす（更新が競合したら再試行）
        o0_2 state = ReceiveMonitor.state;
        Object value;
        // Runs whether or not a job was ever started, so the state does not report a running
        // monitor once the service is gone.
        while (!state.i(value = state.getValue(),
                MonitorState.copy((MonitorState) value, false, false, null, null, 13))) {
        }
        stopForeground(1);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, for example when the system recreates the service; the null
        // action then fails the stop test.
        if (kotlin.jvm.internal.Intrinsics.areEqual(intent != null ? intent.getAction() : null, ACTION_STOP)) {
            ReceiveMonitor.stop(this);
            return 2;
        } else if (!ReceiveMonitor.isEnabled(this) || !ReceiveMonitor.canNotify(this)) {
            stopSelf();
            return 2;
        } else {
            NotificationManager systemService = getSystemService(NotificationManager.class);
            // Creating the channel on every start is harmless: an existing channel with this id is
            // updated instead of duplicated.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "受信監視", 2);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setDescription("ユーザーが有効にしたバックグラウンドの受信監視");
            systemService.createNotificationChannel(channel);
            try {
                Notification notification = buildNotification();
                // SDK 34 and later get the special-use type, SDK 29 to 33 get NO_FLAGS through the
                // typed call, and older releases use plain startForeground.
                int serviceUsageType = Build.VERSION.SDK_INT >= 34 ? ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE : NO_FLAGS;
                if (Build.VERSION.SDK_INT >= 34) {
                    ForegroundHelper.startForegroundTyped34(this, notification, serviceUsageType);
                } else if (Build.VERSION.SDK_INT >= 29) {
                    ForegroundHelper.startForegroundTyped(this, notification, serviceUsageType);
                } else {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (RuntimeException e) {
                o0_2 failedState = ReceiveMonitor.state;
                Object failedValue;
                while (!failedState.i(failedValue = failedState.getValue(),
                        MonitorState.copy((MonitorState) failedValue, false, false,
                                "常駐通知を開始できませんでした", null, 11))) {
                }
                ReceiveMonitor.stop(this);
                return 2;
            }
            // 実行中にしてエラー表示を消す
            o0_2 runningState = ReceiveMonitor.state;
            Object runningValue;
            // Reached only after the foreground start succeeded, so the state never shows running
            // for a service that has no notification.
            while (!runningState.i(runningValue = runningState.getValue(),
                    MonitorState.copy((MonitorState) runningValue, false, true, null, null, 9))) {
            }
            kotlinx.coroutines.Job jobHandle = this.receiveJob;
            // Repeated start commands keep a live job; a new one is launched only when there is
            // none or the previous one has finished or been cancelled.
            if (jobHandle == null || !jobHandle.isActive()) {
                this.receiveJob = a0_2.u(this.scope, null, null, new SuspendContinuation(this, null, 10), 3);
            }
            return 1;
        }
    }

    /**
     * Static, so code holding the service can refresh the notification text, such as the count of
     * IMAP waiting accounts. It reposts only while the state says running, so a call arriving
     * after onDestroy cleared the flag does not bring the notification back; posting errors are
     * swallowed.
     */
    public static final void updateNotification(ReceiveMonitorService receiveMonitorService) {
        if (((MonitorState) ReceiveMonitor.state.getValue()).running) {
            try {
                receiveMonitorService.getSystemService(NotificationManager.class)
                        .notify(NOTIFICATION_ID, receiveMonitorService.buildNotification());
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    /**
     * Rebuilt on every post: the title, a text chosen by how many accounts are in IMAP wait, a tap
     * target that opens the app and a stop button, all silent.
     */
    public final Notification buildNotification() {
        PendingIntent activity = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class).addFlags(603979776),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Both pending intents use request code 0 without clashing, because activity and service
        // pending intents are kept apart.
        PendingIntent service = PendingIntent.getService(this, 0,
                new Intent(this, ReceiveMonitorService.class).setAction(ACTION_STOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int waiting = 0;
        for (MonitorAccountState state : (Iterable<MonitorAccountState>)
                ((MonitorState) ReceiveMonitor.state.getValue()).accounts.values()) {
            // Counts accounts whose idle text equals the IMAP waiting label; the < 0 test only
            // trips if the count wraps past Integer.MAX_VALUE.
            if (kotlin.jvm.internal.Intrinsics.areEqual(state.idle, "IMAP待受中") && (waiting = waiting + 1) < 0) {
                a_2.P0();
                throw null;
            }
        }

        // 以下は通知ビルダーの処理を展開したもの
        ArrayList<m2.a_2> actions = new ArrayList<>();
        ArrayList<Object> extenders = new ArrayList<>();
        ArrayList<m2.a_2> invisibleActions = new ArrayList<>();
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList<String> people = new ArrayList<>();
        notification.icon = R.drawable.ic_mail_notification;
        CharSequence title = Conversions.limitLength("ExampleApp 受信監視中");
        // With two waiting accounts the text reads "IMAP待受 2 アカウント・設定間隔でも確認"; with none it falls
        // back to the interval-only message.
        CharSequence text = Conversions.limitLength(waiting > 0
                ? "IMAP待受 " + waiting + " アカウント・設定間隔でも確認"
                : "設定間隔で新着を確認・本文の先読みは行いません");
        // These bits are read back below: 2 sets ongoing and 8 sets only-alert-once, while 0x10
        // and 0x80 stay clear, so auto-cancel and full-screen stay off.
        notification.flags |= 2;
        notification.flags |= 8;
        actions.add(new m2.a_2(service));
        new ArrayList<>();
        Bundle extras = new Bundle();
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 0x10) != 0).setDefaults(notification.defaults)
                .setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(activity)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 0x80) != 0)
                .setNumber(0).setProgress(0, 0, false);
        builder.setLargeIcon((Icon) null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(0);

        // 操作ボタンをプラットフォームのアクションへ変換する
        int size = actions.size();
        int index = 0;
        // Converts each compat action into a platform action; the list built above holds only the
        // stop button, so this loop runs once.
        while (index < size) {
            m2.a_2 action = actions.get(index);
            index++;
            int sdk = Build.VERSION.SDK_INT;
            IconCompat icon = action.b;
            boolean allowGeneratedReplies = action.c;
            Bundle actionExtras = action.a;
            Icon platformIcon;
            platformIcon = icon != null ? icon.toIcon() : null;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(platformIcon, action.e, action.f);
            Bundle actionBundle;
            if (actionExtras != null) {
                actionBundle = new Bundle(actionExtras);
            } else {
                actionBundle = new Bundle();
            }
            actionBundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
            actionBundle.putInt("android.support.action.semanticAction", 0);
            actionBuilder.setSemanticAction(0);
            if (sdk >= 29) {
                ForegroundHelper.applyActionDefaults(actionBuilder);
            }
            if (sdk >= 31) {
                ActionHelper.applyActionDefaults(actionBuilder);
            }
            actionBundle.putBoolean("android.support.action.showsUserInterface", action.d);
            actionBuilder.addExtras(actionBundle);
            builder.addAction(actionBuilder.build());
        }
        builder.setShowWhen(true);
        builder.setLocalOnly(false);
        builder.setGroup(null);
        builder.setSortKey(null);
        builder.setGroupSummary(false);
        builder.setCategory(null);
        builder.setColor(0);
        builder.setVisibility(0);
        builder.setPublicVersion(null);
        builder.setSound(notification.sound, notification.audioAttributes);
        if (!people.isEmpty()) {
            int peopleCount = people.size();
            int personIndex = 0;
            while (personIndex < peopleCount) {
                String person = people.get(personIndex);
                personIndex++;
                builder.addPerson(person);
            }
        }

        // 非表示アクションは車載向け拡張として extras に載せる
        Bundle builderExtras;
        // Invisible actions go under android.car.EXTENSIONS as bundles keyed "0", "1" and so on,
        // each holding the icon resource, title, intent, copied extras and flags.
        if (invisibleActions.size() > 0) {
            builderExtras = new Bundle();
            Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionBundles = new Bundle();
            for (int i = 0; i < invisibleActions.size(); i++) {
                String key = Integer.toString(i);
                m2.a_2 action = invisibleActions.get(i);
                Bundle actionBundle = new Bundle();
                IconCompat icon = action.b;
                Bundle actionExtras = action.a;
                actionBundle.putInt("icon", icon != null ? icon.getResId() : 0);
                actionBundle.putCharSequence("title", action.e);
                actionBundle.putParcelable("actionIntent", action.f);
                Bundle extrasCopy;
                if (actionExtras != null) {
                    extrasCopy = new Bundle(actionExtras);
                } else {
                    extrasCopy = new Bundle();
                }
                extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.c);
                actionBundle.putBundle("extras", extrasCopy);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.d);
                actionBundle.putInt("semanticAction", 0);
                actionBundles.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", actionBundles);
            carExtensionsCopy.putBundle("invisible_actions", actionBundles);
            builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        } else {
            builderExtras = null;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        builder.setExtras(builderExtras);
        builder.setRemoteInputHistory((CharSequence[]) null);
        builder.setBadgeIconType(0);
        builder.setSettingsText(null);
        builder.setShortcutId(null);
        builder.setTimeoutAfter(0L);
        builder.setGroupAlertBehavior(0);
        // CHANNEL_ID is a non-empty constant, so this always runs and clears the per-notification
        // sound, defaults, lights and vibration that the channel controls instead.
        if (!TextUtils.isEmpty(CHANNEL_ID)) {
            builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        Iterator<Object> iterator = extenders.iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        if (sdkInt >= 29) {
            ForegroundHelper.setAllowSystemGeneratedContextualActions(builder, true);
            ForegroundHelper.applyBuilderDefaults(builder);
        }

        // 音・振動なしで鳴らさない
        builder.setVibrate(null);
        builder.setSound(null);
        // Clears the two lowest bits of defaults and also writes the result back into the
        // template.
        builder.setDefaults(notification.defaults &= ~3);
        if (TextUtils.isEmpty(null)) {
            // TextUtils.isEmpty(null) is true, so the group is always set to "silent" before the
            // alert behaviour.
            builder.setGroup("silent");
        }
        builder.setGroupAlertBehavior(1);
        return builder.build();
    }

}
