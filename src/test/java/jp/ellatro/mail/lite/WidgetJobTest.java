// The home-screen widgets. A widget is bound as a launcher binds it and updated through the
// APPWIDGET_UPDATE / APPWIDGET_DELETED broadcasts the system sends to the manifest's providers.
package jp.ellatro.mail.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.testing.HostFixture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Mail is delivered to the host fixture first, and the app is opened afterwards, so that adding
 * the accounts caches it before any widget is drawn.
 */
public class WidgetJobTest extends AppJobTest {
    /**
     * Set by place and read by rows, so rows only works after place has run in the same test.
     */
    private AppWidgetManager widgets;

    /** Binds a widget of provider with room for two rows (as the launcher reports its size); returns its id. */
    private int place(Class<?> provider, int id) {
        widgets = AppWidgetManager.getInstance(app);
        // Without this, bindAppWidgetIdIfAllowed returns false and place fails its assertion.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        Bundle size = new Bundle();
        // The same 200 for the minimum and maximum height gives a fixed size, which is the two-row
        // room the expected strings depend on.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 200);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        assertTrue(widgets.bindAppWidgetIdIfAllowed(id, new ComponentName(app, provider), size));
        return id;
    }

    /** Sender and subject of each row the widget shows. */
    private String rows(int id) {
        // getViewFor returns the view built from the last RemoteViews set for this id; it stays
        // null until the provider has drawn the widget.
        ViewGroup rows = shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_rows);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row becomes "Sender: Subject" plus a newline, for example "Cat: newest\n".
            out.append(((TextView) row.findViewById(R.id.widget_sender)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.widget_subject)).getText()).append('\n');
        }
        return out.toString();
    }

    private String[] twoAccountsWithMail() throws Exception {
        // nanoTime makes the addresses new on every run, so mail left on the fixture host from
        // earlier runs cannot reach these inboxes.
        String a = "widget-a-" + System.nanoTime() + "@" + HostFixture.MAIL_HOST, b = "widget-b-" + System.nanoTime() + "@" + HostFixture.MAIL_HOST;
        HostFixture.deliver("Ann <ann@example.org>", a, "oldest", "1");
        // The gaps of over a second give each delivery a later time, which fixes the order oldest,
        // middle, newest that the widget assertions rely on.
        Thread.sleep(1100);
        HostFixture.deliver("Bob <bob@example.org>", b, "middle", "2");
        Thread.sleep(1100);
        HostFixture.deliver("Cat <cat@example.org>", a, "newest", "3");
        open();
        String[] ids = {addAccount(a), addAccount(b)};
        // Waits until all three delivered mails, across both accounts, are in the repository's
        // cache.
        await("inboxes cached", () -> ((MailApp) app).repository.mails.getValue().size() == 3, 60_000);
        return ids;
    }

    @Test
    public void updatingAUnifiedWidgetShowsTheNewestMailOfAllAccounts() throws Exception {
        twoAccountsWithMail();
        int id = place(UnifiedMailWidget.class, 41);
        // Sent straight to the provider component with the widget id, the way the system updates a
        // placed widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, UnifiedMailWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        await("widget drawn", () -> shadowOf(widgets).getViewFor(id) != null, 30_000);
        // Newest first and limited to two rows: Cat's and Bob's mail are shown, and Ann's "oldest"
        // is dropped.
        assertEquals("Cat: newest\nBob: middle\n", rows(id));
    }

    @Test
    public void configuringAnAccountWidgetStoresTheChoiceAndShowsItsMail() throws Exception {
        String[] accounts = twoAccountsWithMail();
        int id = place(AccountMailWidget.class, 42);
        Activity screen = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        await("account list", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 30_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second account in the list, b, as the stored id checked on the next line
        // shows.
        shadowOf(dialog).clickOnItem(1);
        // The choice is stored in the "widgets" preferences under the widget id written as a
        // string.
        assertEquals(accounts[1], app.getSharedPreferences("widgets", 0).getString(String.valueOf(id), null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
        // Only account b's mail is shown, even though account a holds two newer or older mails.
        assertEquals("Bob: middle\n", rows(id));
    }

    @Test
    public void deletingAWidgetRemovesItsPreference() {
        // This test does not call open(), so app is taken directly from Robolectric before place
        // uses it.
        app = org.robolectric.RuntimeEnvironment.getApplication();
        int id = place(AccountMailWidget.class, 43);
        // A second entry under "44" shows that deleting a widget removes only its own key.
        app.getSharedPreferences("widgets", 0).edit().putString(String.valueOf(id), "some-account").putString("44", "other").apply();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, AccountMailWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(app.getSharedPreferences("widgets", 0).contains(String.valueOf(id)));
        assertTrue(app.getSharedPreferences("widgets", 0).contains("44"));
    }

    @Test
    public void configureScreenWithoutAWidgetIdCancels() {
        // The intent has no EXTRA_APPWIDGET_ID, so the screen must finish at once with
        // RESULT_CANCELED.
        Activity screen = Robolectric.buildActivity(WidgetConfigureActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
