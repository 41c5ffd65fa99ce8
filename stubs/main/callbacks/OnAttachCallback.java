// Stand-in for compose ui's DialogLayout insets-animation callback (androidx.compose.ui.window.DialogLayout$1; R8-merged, kind 1): a real WindowInsetsAnimationCompat.Callback (DISPATCH_MODE_CONTINUE_ON_SUBTREE) whose onProgress is the owner's onApplyWindowInsets and whose onStart insets the bounds by the same amounts.
package callbacks;

import android.view.View;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import java.util.List;

public final class OnAttachCallback extends WindowInsetsAnimationCompat.Callback {
    private static final int PROBE = 1 << 20;
    private final View owner;
    private final OnApplyWindowInsetsListener listener;

    public <T extends View & OnApplyWindowInsetsListener> OnAttachCallback(T owner, int kind) {
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        this.owner = owner;
        this.listener = owner;
    }

    @Override
    public WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimationCompat> runningAnimations) {
        return listener.onApplyWindowInsets(owner, insets);
    }

    @Override
    public WindowInsetsAnimationCompat.BoundsCompat onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds) {
        // The owner's rule applied to probe insets shows what it takes off each side (0 when it
        // keeps the insets).
        int bars = WindowInsetsCompat.Type.systemBars();
        WindowInsetsCompat probe = new WindowInsetsCompat.Builder().setInsets(bars, Insets.of(PROBE, PROBE, PROBE, PROBE)).build();
        Insets kept = listener.onApplyWindowInsets(owner, probe).getInsets(bars);
        return bounds.inset(Insets.of(PROBE - kept.left, PROBE - kept.top, PROBE - kept.right, PROBE - kept.bottom));
    }
}
