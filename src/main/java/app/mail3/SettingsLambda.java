/*
 * Packs several Compose content bodies into one Function2 and picks one by classId. Each call
 * receives a Composer and a change mask. Cases 0 to 2 remember a click action bound to the view
 * model and pass it to k0_2.c with a key from MailUtils. Case 3 passes the current search query to
 * w0_2.b. Any other id renders MailScreen.
 */
package app.mail3;

import a5.g_2;
import b.y_2;
import app.runtime.b_2;
import app.runtime.l_2;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import z.k0_2;
import z.w0_2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * classId is fixed when the object is built, so each instance always runs the same branch.
 */
public final class SettingsLambda implements Function2 {
    public final int classId;
    public final MailViewModel viewModel;

    /**
     * Sets classId to 4 whatever i is, so invoke always takes the default branch.
     */
    public SettingsLambda(MailViewModel mailViewModel, int i) {
        this.classId = 4;
        this.viewModel = mailViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                // With changed = 2 the first argument is false, and with 3 it is true. When
                // shouldExecute returns false, the body is skipped through skipToGroupEnd.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    MailViewModel mailViewModel = this.viewModel;
                    // enabled is the inverse of refreshing, so this control is off while a refresh
                    // is running.
                    boolean enabled = !(Boolean) mailViewModel.refreshing.getValue();
                    boolean modelChanged = composer.changedInstance(mailViewModel);
                    Object remembered = composer.rememberedValue();
                    // A new reference is made only when the view model instance changed or the
                    // remembered value is l_2.a. Otherwise the stored one is reused.
                    if (modelChanged || remembered == l_2.a) {
                        // The remembered object names acceptCloudSwitch together with its
                        // signature string.
                        y_2 reference = new y_2(0, mailViewModel, MailViewModel.class, "acceptCloudSwitch",
                                "acceptCloudSwitch$app_preview()V", 0, 0, 2);
                        composer.updateRememberedValue(reference);
                        remembered = reference;
                    }
                    k0_2.c((Function0) (g_2) remembered, null, enabled, null, null, null, MailUtils.KEY_SETTINGS, composer, 805306368, 506);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    MailViewModel mailViewModel = this.viewModel;
                    boolean enabled = !(Boolean) mailViewModel.refreshing.getValue();
                    boolean modelChanged = composer.changedInstance(mailViewModel);
                    Object remembered = composer.rememberedValue();
                    if (modelChanged || remembered == l_2.a) {
                        y_2 reference = new y_2(0, mailViewModel, MailViewModel.class, "cancelCloudSwitch",
                                "cancelCloudSwitch$app_preview()V", 0, 0, 3);
                        composer.updateRememberedValue(reference);
                        remembered = reference;
                    }
                    // Same pattern as case 0, but it binds cancelCloudSwitch and passes
                    // MailUtils.KEY_DRAFTS.
                    k0_2.c((Function0) (g_2) remembered, null, enabled, null, null, null, MailUtils.KEY_DRAFTS, composer, 805306368, 506);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    MailViewModel mailViewModel = this.viewModel;
                    boolean modelChanged = composer.changedInstance(mailViewModel);
                    Object remembered = composer.rememberedValue();
                    if (modelChanged || remembered == l_2.a) {
                        remembered = new ViewModelAction(mailViewModel, 2);
                        composer.updateRememberedValue(remembered);
                    }
                    // Unlike cases 0 and 1, enabled is the constant false and the last argument is
                    // 510.
                    k0_2.c((Function0) remembered, null, false, null, null, null, MailUtils.KEY_ATTACHMENTS, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The query is read from searchQuery on every run that is not skipped.
                    w0_2.b((String) this.viewModel.searchQuery.getValue(), null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, composer, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The change mask is unboxed but not used. MailScreen gets b_2.r(1) in its place.
                MailUtilsKt.MailScreen(this.viewModel, composer, b_2.r(1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Only this constructor stores i as classId, so it is the only way to reach cases 0 to 3; b is
     * unused.
     */
    public SettingsLambda(MailViewModel mailViewModel, int i, byte b) {
        this.classId = i;
        this.viewModel = mailViewModel;
    }
}
