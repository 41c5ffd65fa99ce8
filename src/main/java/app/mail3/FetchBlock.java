/*
 * Two-argument callback whose behaviour is chosen by kind, with its three slots holding different
 * types in each case. Kind 0 builds a mail item for an account from a folder and message pair.
 * Kind 1 shows a file preview dialog. Any other kind composes z.k0_2.c with a c0.m_2 action that
 * is remembered across recompositions.
 */
package app.mail3;

import jakarta.mail.Folder;
import jakarta.mail.Message;

import java.io.File;

public final class FetchBlock implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * This constructor ignores its kind argument and always selects the file preview case.
     */
    public FetchBlock(File f0, String f1, kotlin.jvm.functions.Function0 f2, int kind) {
        this.kind = 1;
        this.first = f0;
        this.second = f1;
        this.third = f2;
    }

    public FetchBlock(Object f0, Object f1, Object f2, int kind) {
        this.kind = kind;
        this.first = f0;
        this.second = f1;
        this.third = f2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Account account = (Account) this.second;
                MailItem mailItem = (MailItem) this.third;
                return ((MailSessionManager) this.first).buildItem(account, mailItem, (Folder) obj, (Message) obj2);
            case 1:
                File file = (File) this.first;
                String str = (String) this.second;
                kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) this.third;
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Integer) obj2).getClass();
                MailUtilsKt.FilePreviewDialog(file, str, onDismiss, composer, c0.b_2.r(385));
                return kotlin.Unit.INSTANCE;
            default:
                MailViewModel mailViewModel = (MailViewModel) this.first;
                kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.second;
                MailWebController mailWebController = (MailWebController) this.third;
                androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) obj;
                int intValue = (Integer) obj2;
                // The low bits of the incoming flags decide whether this group runs; when
                // shouldExecute is false the composer skips to the end of the group instead.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    boolean hChanged = composer2.changedInstance(mailViewModel) | composer2.changedInstance(coroutineScope) | composer2.changedInstance(mailWebController);
                    Object k = composer2.rememberedValue();
                    // The action is rebuilt only when one of the three captured instances changed
                    // or the remembered slot still holds the c0.l_2.a marker, so recompositions
                    // otherwise reuse the same object.
                    if (hChanged || k == c0.l_2.a) {
                        k = new c0.m_2(mailViewModel, coroutineScope, mailWebController, 4);
                        composer2.updateRememberedValue(k);
                    }
                    z.k0_2.c((kotlin.jvm.functions.Function0) k, null, false, null, null, null, MailUtils.KEY_QUEUE, composer2, 805306368, 510);
                } else {
                    composer2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
