/*
 * Handles a choice in a widget account picker. The tapped index selects an Account, and its
 * accountId is saved under the widget id in the "widgets" preferences. The widget is then
 * refreshed through MailUtils.updateWidget, and the activity finishes with an OK result carrying
 * the widget id.
 */
package app.mail3;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import jp.ellatro.mail.lite.WidgetConfigureActivity;

public final class WidgetAccountClickListener implements DialogInterface.OnClickListener {
	public final WidgetConfigureActivity activity;
	public final int appWidgetId;
	public final List<Account> accounts;
	public final AccountStore accountStore;

	public WidgetAccountClickListener( final WidgetConfigureActivity activity,
			final int appWidgetId,
			final List<Account> accounts,
			final AccountStore accountStore) {
		this.activity = activity;
		this.appWidgetId = appWidgetId;
		this.accounts = accounts;
		this.accountStore = accountStore;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final WidgetConfigureActivity activity = this.activity;
		// The key is the widget id as text, so widget 42 is stored under "42". which must be a
		// valid index into accounts. apply updates the in-memory preferences at once, so a read
		// made during updateWidget already sees the new id.
		activity.getSharedPreferences("widgets", 0).edit().putString(String.valueOf(this.appWidgetId),
						((Account) this.accounts.get(which)).accountId)
				.apply();
		final int appWidgetId = this.appWidgetId;
		final AccountStore store = this.accountStore;
		MailUtils.updateWidget(activity, appWidgetId, store);
		// "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, which is how the
		// launcher learns which widget was configured.
		final Intent result = new Intent().putExtra("appWidgetId", this.appWidgetId);
		// -1 equals Activity.RESULT_OK. The result is set before finish so that it is delivered
		// when the activity closes.
		activity.setResult(-1, result);
		activity.finish();
	}
}
