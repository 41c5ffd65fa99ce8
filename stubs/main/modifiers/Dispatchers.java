// Stand-in for androidx.compose.ui.Modifier.Companion (the empty Modifier): DEFAULT -> Modifier.Companion.
package modifiers;

import androidx.compose.ui.Modifier;

public final class Dispatchers {
    public static final Modifier DEFAULT = Modifier.Companion;

    private Dispatchers() {
    }
}
