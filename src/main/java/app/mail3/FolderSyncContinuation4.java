/*
 * Resume object for MailViewModel.loadHtmlBody: m saves the result, sets label's top bit and
 * re-enters that method with two nulls and itself, so L$0, L$1 and label carry the state.
 */
package app.mail3;

public final class FolderSyncContinuation4 extends r4.c_2 {
    public ScreenKind L$0;
    public MailItem L$1;
    public int label;
    public Object result;
    public final MailViewModel viewModel;

    public FolderSyncContinuation4(MailViewModel viewModel, r4.c_2 completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object m(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return viewModel.loadHtmlBody(null, null, this);
    }
}
