// The receive monitor, turned on and off by the page's setting (foreground service, new-mail
// notification, restart after boot or update) and the WorkManager check (ReceiveWorker).
package jp.ellatro.mail.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.mail3.MonitorAccountState;
import app.mail3.MonitorState;
import app.mail3.ReceiveMonitor;
import app.testing.Bridge;
import app.testing.HostFixture;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Each test drives the app through what AppJobTest provides (app, web, open, addAccount, await)
 * and reads the monitor's shared state from ReceiveMonitor.state, which is why that state is cast
 * to MonitorState and MonitorAccountState throughout.
 */
public class ReceiveMonitorJobTest extends AppJobTest {

    @Before
    public void allowNotifications() {
        // Runs before every test so that turning the monitor on is allowed;
        // enablingWithoutNotificationPermissionStartsNothing revokes this grant to show that
        // without it the page's request returns false and no service starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** The page's setting (native.receiveMonitor); returns the monitor's state the reply gives. */
    private boolean monitor(boolean enabled) throws Exception {
        // The reply text is passed as the assertion message, so a refused request shows the page's
        // error instead of a bare failure.
        JSONObject reply = Bridge.request(web, "native.receiveMonitor", new JSONObject().put("enabled", enabled), 30_000);
        assertTrue(reply.toString(), reply.getBoolean("ok"));
        // The monitor's state comes back nested under result.native, not at the top of the reply.
        return reply.getJSONObject("result").getJSONObject("native").getBoolean("receiveMonitor");
    }

    /** The page turns the monitor on, which asks for the service; the service it starts runs it in the foreground. */
    private ReceiveMonitorService enable() throws Exception {
        assertTrue(monitor(true));
        // Robolectric only records the start intent without running the service, and this call
        // consumes that record, so the test builds the service itself from the captured intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        assertEquals(ReceiveMonitorService.class.getName(), started.getComponent().getClassName());
        ServiceController<ReceiveMonitorService> service = Robolectric.buildService(ReceiveMonitorService.class, started);
        // create() followed by startCommand(flags 0, startId 1) runs the service's lifecycle in
        // the order the system would, so onStartCommand can move it to the foreground before the
        // checks read its notification.
        return service.create().startCommand(0, 1).get();
    }

    @Test
    public void enablingStartsTheServiceInTheForeground() throws Exception {
        open();
        addAccount("monitor-fg@" + HostFixture.MAIL_HOST);
        ReceiveMonitorService service = enable();
        // Robolectric records this notification only when the service has called startForeground
        // with it.
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertNotNull("not in the foreground", ongoing);
        assertEquals("ExampleApp 受信監視中", ongoing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(((MonitorState) ReceiveMonitor.state.getValue()).running);
        assertTrue(ReceiveMonitor.isEnabled(app));
        // Called directly because the ServiceController is not kept once enable returns.
        service.onDestroy();
    }

    @Test
    public void newMailWhileRunningPostsANotification() throws Exception {
        open();
        String email = "monitor-new@" + HostFixture.MAIL_HOST;
        String id = addAccount(email);
        ReceiveMonitorService service = enable();
        // The first check sets the notification baseline; IDLE then reports each arrival. Connecting IDLE queues a
        // check of its own: a mail arriving between a check's notification pass and its refresh never notifies, so the
        // mail comes once no check has run or started for a while.
        SharedPreferences marks = app.getSharedPreferences("receive_monitor", 0);
        // An array so the polling lambda can update it: index 0 is the last checkedAt seen, index
        // 1 is the wall-clock time that value last changed.
        long[] last = {0, 0};
        await("first check, IMAP IDLE and no check running", () -> {
            MonitorAccountState account = (MonitorAccountState) ((MonitorState) ReceiveMonitor.state.getValue()).accounts.get(id);
            // Keeps polling while the account is missing from the state, has never been checked
            // (checkedAt 0), or IDLE does not yet report that it is waiting.
            if (account == null || account.checkedAt == 0 || !"IMAP待受中".equals(account.idle)) return false;
            if (account.checkedAt != last[0]) { last[0] = account.checkedAt; last[1] = System.currentTimeMillis(); }
            // The condition is quiet only when checkedAt has not changed for more than 1500 ms and
            // the started mark is not later than the checked mark; for example, started 2000 and
            // checked 1800 means a check is still running, so the test waits.
            return System.currentTimeMillis() - last[1] > 1500 && marks.getLong("started-" + id, 0) <= marks.getLong("checked-" + id, 0);
        }, 60_000);
        HostFixture.deliver("Alice Sender <alice@example.org>", email, "Lunch on Friday", "See you there");
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Other notifications, such as the foreground one, are ignored; only a notification on the
        // "mail-new" channel ends the wait.
        await("new-mail notification", () -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "mail-new".equals(n.getChannelId())), 60_000);
        Notification posted = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "mail-new".equals(n.getChannelId())).findFirst().get();
        // The title shows the sender's display name without its address, and the text line below
        // it shows the subject.
        assertEquals("Alice Sender", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lunch on Friday", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.onDestroy();
    }

    @Test
    public void bootOrUpdateRestartsTheMonitorUntilThePageTurnsItOff() throws Exception {
        open();
        // Clears the start recorded by open() so that only a start caused by the broadcast could
        // be seen.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the app's receivers before the check
        // runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The monitor is off at first, so a boot broadcast must not start it.
        assertNull("started while disabled", shadowOf(app).getNextStartedService());

        assertTrue(monitor(true));
        shadowOf(app).clearStartedServices();
        // Boot and package replacement must each restart the service; the loop consumes one
        // recorded start for each action.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertNotNull(action + " did not restart the monitor", started);
            assertEquals(ReceiveMonitorService.class.getName(), started.getComponent().getClassName());
        }

        // Turning the monitor off returns false and also records a stop of the service.
        assertFalse(monitor(false));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("service not stopped", stopped);
        assertEquals(ReceiveMonitorService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(((MonitorState) ReceiveMonitor.state.getValue()).enabled);
        // The off setting has to persist, so a later boot leaves the service stopped.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("started after turned off", shadowOf(app).getNextStartedService());
    }

    @Test
    public void enablingWithoutNotificationPermissionStartsNothing() throws Exception {
        open();
        shadowOf(app).clearStartedServices();
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(monitor(true));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("先にAndroidの通知を許可してください", ((MonitorState) ReceiveMonitor.state.getValue()).error);
    }

    @Test
    public void workerChecksAKnownAccountAndSkipsAnUnknownOne() throws Exception {
        open();
        String id = addAccount("worker@" + HostFixture.MAIL_HOST);
        WorkManager work = WorkManager.getInstance(app);
        // The worker reads the account id from the "accountId" input key.
        OneTimeWorkRequest known = new OneTimeWorkRequest.Builder(ReceiveWorker.class)
                .setInputData(new Data.Builder().putString("accountId", id).build()).build();
        OneTimeWorkRequest unknown = new OneTimeWorkRequest.Builder(ReceiveWorker.class)
                .setInputData(new Data.Builder().putString("accountId", "no-such-account").build()).build();
        work.enqueue(known);
        work.enqueue(unknown);
        for (OneTimeWorkRequest request : new OneTimeWorkRequest[]{known, unknown}) {
            await("worker finished", () -> state(work, request).isFinished(), 60_000);
            // The unknown account must also finish as SUCCEEDED, so a missing account is skipped
            // and the work is not failed.
            assertEquals(WorkInfo.State.SUCCEEDED, state(work, request));
        }
        SharedPreferences marks = app.getSharedPreferences("receive_monitor", 0);
        // A check writes started-<id> and checked-<id> marks to the "receive_monitor" preferences;
        // the IDLE test compares these same marks.
        assertTrue("no start mark", marks.contains("started-" + id));
        assertTrue("no finish mark", marks.contains("checked-" + id));
        MonitorAccountState checked = (MonitorAccountState) ((MonitorState) ReceiveMonitor.state.getValue()).accounts.get(id);
        assertNull("check failed: " + checked.error, checked.error);
        // Only the known account's two marks may exist; a started- or checked- key for
        // "no-such-account" would make the count 3 or 4.
        assertEquals("marks of an unknown account", 2, marks.getAll().keySet().stream().filter(k -> k.contains("-")).count());
    }

    /**
     * WorkInfo comes as a future and get() blocks until it is ready; checked exceptions are
     * wrapped in AssertionError so the helper can be called inside the await lambda.
     */
    private static WorkInfo.State state(WorkManager work, WorkRequest request) {
        try {
            return work.getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
