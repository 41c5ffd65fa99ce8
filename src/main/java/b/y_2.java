/*
 * Runs one of two MailViewModel actions as a no-argument callback, chosen by the kind given at
 * construction.
 */
package b;

import app.mail3.MailViewModel;

/**
 * R8-merged bound function references on the MailViewModel (material3 Button onClick):
 * kind 2 is vm::acceptCloudSwitch, kind 3 vm::cancelCloudSwitch.
 */
public final class y_2 extends a5.g_2 implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public y_2(int arity, Object receiver, Class owner, String name, String signature, int flags, int mergeId, int kind) {
        super(arity, receiver, owner, name, signature, flags, mergeId);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The bound receiver must be a MailViewModel, or the cast throws.
        MailViewModel viewModel = (MailViewModel) this.d;
        // Kind 2 accepts, and every other kind cancels, not only kind 3.
        if (this.kind == 2) {
            viewModel.acceptCloudSwitch();
        } else {
            viewModel.cancelCloudSwitch();
        }
        return kotlin.Unit.INSTANCE;
    }
}
