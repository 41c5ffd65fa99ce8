/*
 * Ends the widget configuration activity when its dialog is cancelled, and saves nothing.
 */
package app.mail3;

import android.content.DialogInterface;

import jp.ellatro.mail.lite.WidgetConfigureActivity;

public final class WidgetCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final WidgetConfigureActivity activity;

    public WidgetCancelListener(final WidgetConfigureActivity activity, int param ) {
        this.kind = param;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    	// Both kind branches end by calling finish on the same activity, so kind does not change
    	// what happens here.
    	switch( this.kind ) {
    	case 0 -> {
    		final WidgetConfigureActivity activity = this.activity;
    		activity.finish();
    	}
    	default -> {
    		final WidgetConfigureActivity activity = this.activity;
    		activity.finish();
    	}
    	}
    }
}
