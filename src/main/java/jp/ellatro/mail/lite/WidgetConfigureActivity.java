/*
 * Widget configuration screen that, given a widget id, launches ConfigureTask on a new coroutine
 * scope with this activity and that id.
 */
package jp.ellatro.mail.lite;

import android.app.Activity;
import android.os.Bundle;

import j5.a0_2;
import j5.k0_2;
import kotlinx.coroutines.CoroutineScopeKt;

import app.mail3.ConfigureTask;

import o5.o_2;

import q5.e_2;

/** ウィジェットの設定画面。ウィジェットIDが渡されなければすぐに閉じる。 */
public final class WidgetConfigureActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that finishing early, or leaving without configuring, reports result code
        // 0.
        setResult(0);
        int intExtra = getIntent().getIntExtra("appWidgetId", 0);
        // getIntExtra falls back to 0, so a missing id and an explicit 0 both close the screen at
        // once.
        if (intExtra == 0) {
            finish();
            return;
        }
        e_2 dispatchers = k0_2.a;
        a0_2.u(
                CoroutineScopeKt.CoroutineScope(o_2.a),
                null,
                null,
                new ConfigureTask(this, intExtra, null),
                3);
    }
}
