// Plain stand-in for compose-foundation's AbstractClickableNode: pendingPress -> its private pressInteraction; only SuspendContinuation kind 17 (never built) sets it.
package clickable;

import androidx.compose.foundation.interaction.PressInteraction;

public abstract class ClickableNode {
    public PressInteraction.Press pendingPress;
}
