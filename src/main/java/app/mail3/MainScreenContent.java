/*
 * Compose content lambdas for MainActivity, with kind choosing which piece of UI is emitted. Kind
 * 2 resolves the dark-theme choice, remembers an ApplySystemBarsAction for it, builds typography
 * and a colour scheme, and hosts a kind 3 instance; kind 3 wraps a kind 0 instance, and kind 0
 * draws MailScreen with the activity's view model, so composition flows 2, then 3, then 0. Kind 1
 * separately remembers an androidx.lifecycle.t0_2 built from the activity and hands it to
 * z.k0_2.c. Every kind follows the same skip check on its changed flags before doing any work.
 */
package app.mail3;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import jp.ellatro.mail.lite.MainActivity;

public final class MainScreenContent implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final MainActivity activity;

    public MainScreenContent(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i2 = this.kind;
        // Compared with rememberedValue below; when the stored value is this very object, a new
        // value is built and remembered.
        Object empty = c0.l_2.a;
        kotlin.Unit unitValue = kotlin.Unit.INSTANCE;
        // Starts as dark and is cleared only when the saved preference is false or, with no
        // preference, the system is not in night mode.
        boolean darkTheme = true;
        MainActivity mainActivity = this.activity;
        switch (i2) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                // When the low two bits of changed equal 2 (for example changed = 2 or 6) the
                // first argument is false and the composer may skip the body; otherwise MailScreen
                // is emitted again.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    MailUtilsKt.MailScreen(mainActivity.getViewModel(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unitValue;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    boolean invocationKey = composer.changedInstance(mainActivity);
                    Object it = composer.rememberedValue();
                    // The remembered object is rebuilt only when the activity instance changed or
                    // nothing was stored yet, so recompositions reuse the same instance.
                    if (invocationKey || it == empty) {
                        it = new androidx.lifecycle.t0_2(mainActivity, 5);
                        composer.updateRememberedValue(it);
                    }
                    z.k0_2.c((kotlin.jvm.functions.Function0) it, null, false, null, null, null, null, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return unitValue;
            }
            case 2: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    Boolean darkMode = mainActivity.getViewModel().getDarkMode();
                    if (darkMode == null) {
                        // No saved preference: follow the system night mode.
                        composer.startReplaceGroup(-1374850618);
                        // uiMode masked with 0x30 keeps the night-mode bits, and 32 means night
                        // mode is on; uiMode 0x21 gives 32 and stays dark, while 0x11 gives 16 and
                        // switches to light.
                        if ((((Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration())).uiMode & 0x30) != 32) {
                            darkTheme = false;
                        }
                        composer.endReplaceGroup();
                    } else {
                        // This branch opens and closes an empty group under its own key so both
                        // branches leave the group structure balanced.
                        composer.startReplaceGroup(-1374851021);
                        composer.endReplaceGroup();
                        darkTheme = darkMode;
                    }
                    // Keying on darkTheme as well as the activity means switching theme builds a
                    // new ApplySystemBarsAction carrying the new value.
                    boolean invocationKey = composer.changedInstance(mainActivity) | composer.changed(darkTheme);
                    Object it = composer.rememberedValue();
                    if (invocationKey || it == empty) {
                        it = new ApplySystemBarsAction(mainActivity, darkTheme);
                        composer.updateRememberedValue(it);
                    }
                    c0.b_2.f((kotlin.jvm.functions.Function0) it, composer);
                    z.x0_2 typography = new z.x0_2(v1.g0_2.a(c5.a_2.O(15), y1.k_2.x, 16777209), 28671);
                    z.q_2 colorScheme;
                    if (darkTheme) {
                        // The dark scheme sets its own values for primary, on-primary, secondary,
                        // the secondary container pair, the surface-variant pair, background and
                        // surface, and takes every other slot from b0.c_2; background and surface
                        // share one value and primary is passed a second time further on.
                        long primary = androidx.compose.ui.graphics.ColorKt.Color(4287743487L);
                        long onPrimary = androidx.compose.ui.graphics.ColorKt.Color(4278201189L);
                        long secondary = androidx.compose.ui.graphics.ColorKt.Color(4289579247L);
                        long secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4279647080L);
                        long onSecondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4292339967L);
                        long surfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4280299074L);
                        long onSurfaceVariant = androidx.compose.ui.graphics.ColorKt.Color(4290300124L);
                        long background = androidx.compose.ui.graphics.ColorKt.Color(4279243801L);
                        long surface = androidx.compose.ui.graphics.ColorKt.Color(4279243801L);
                        colorScheme = new z.q_2(primary, onPrimary, b0.c_2.v, b0.c_2.i, b0.c_2.d, secondary,
                                b0.c_2.l, secondaryContainer, onSecondaryContainer, b0.c_2.I, b0.c_2.p, b0.c_2.J,
                                b0.c_2.q, background, b0.c_2.f, surface, b0.c_2.o, surfaceVariant, onSurfaceVariant,
                                primary, b0.c_2.e, b0.c_2.c, b0.c_2.a, b0.c_2.g, b0.c_2.b, b0.c_2.h, b0.c_2.t,
                                b0.c_2.u, b0.c_2.y, b0.c_2.B, b0.c_2.H, b0.c_2.C, b0.c_2.D, b0.c_2.E, b0.c_2.F,
                                b0.c_2.G, b0.c_2.w, b0.c_2.x, b0.c_2.j, b0.c_2.k, b0.c_2.z, b0.c_2.A, b0.c_2.m,
                                b0.c_2.n, b0.c_2.K, b0.c_2.L, b0.c_2.r, b0.c_2.s);
                    } else {
                        // The light scheme is built by z.r_2.c from
                        // StatusBarStyler.lightStatusBarColor plus the colours listed here.
                        colorScheme = z.r_2.c(StatusBarStyler.lightStatusBarColor, androidx.compose.ui.graphics.ColorKt.Color(4281621902L), androidx.compose.ui.graphics.ColorKt.Color(4292996607L),
                                androidx.compose.ui.graphics.ColorKt.Color(4278601609L), v0.k_2.c, v0.k_2.c, androidx.compose.ui.graphics.ColorKt.Color(4293587192L),
                                androidx.compose.ui.graphics.ColorKt.Color(4283589757L), -434594);
                    }
                    // The nested content is a new kind 3 instance, which lands in the default
                    // branch and in turn hosts kind 0.
                    z.c0_2.b(colorScheme, null, typography, k0.j_2.d(-1991559227, new MainScreenContent(mainActivity, 3), composer), composer, 3456, 2);
                } else {
                    composer.skipToGroupEnd();
                }
                return unitValue;
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Provides Boolean.TRUE through m1.a1_2.w to the kind 0 content built here.
                    c0.b_2.a(m1.a1_2.w.a(Boolean.TRUE), k0.j_2.d(726825733, new MainScreenContent(mainActivity, 0), composer), composer, 56);
                } else {
                    composer.skipToGroupEnd();
                }
                return unitValue;
            }
        }
    }
}
