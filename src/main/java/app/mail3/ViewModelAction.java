/*
 * Zero-argument action on a MailViewModel, with its behaviour chosen by kind.
 */
package app.mail3;

import base.UnitValue;
import functions.ConditionSupplier;
import tasks.CoroutineLauncher;

public final class ViewModelAction implements ConditionSupplier {
    public final int kind;
    public final MailViewModel viewModel;

    public ViewModelAction(MailViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kind 0 starts work only when no refresh is running: it clears syncing and launches
            // an AccountSwitcher through CoroutineLauncher. During a refresh it does nothing.
            case 0:
                MailViewModel mailViewModel = this.viewModel;
                if (!((Boolean) mailViewModel.refreshing.getValue()).booleanValue()) {
                    mailViewModel.syncing.setValue(false);
                    CoroutineLauncher.launch(androidx.lifecycle.s0_2.g(mailViewModel), null, null, new AccountSwitcher(mailViewModel, null, 4), 3);
                }
                return UnitValue.INSTANCE;
            // Kinds 1 and 2 both clear the search query.
            case 1:
                this.viewModel.setSearchQuery("");
                return UnitValue.INSTANCE;
            case 2:
                this.viewModel.setSearchQuery("");
                return UnitValue.INSTANCE;
            default:
                // Any other kind returns the startupLoading value; the booleanValue call, whose
                // result is unused, throws if that value is null.
                Boolean valueOf = (Boolean) this.viewModel.startupLoading.getValue();
                valueOf.booleanValue();
                return valueOf;
        }
    }
}
