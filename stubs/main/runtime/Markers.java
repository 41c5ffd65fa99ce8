// Stand-in for androidx.compose.runtime.Composer.Companion (under another name): EMPTY = getEmpty().
package runtime;

public final class Markers {
    public static final Object EMPTY = androidx.compose.runtime.Composer.Companion.getEmpty();
}
