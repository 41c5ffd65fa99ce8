// Stand-in for androidx.compose.runtime.Composer.Companion: a = getEmpty(), the marker rememberedValue() gives for an empty slot.
package app.runtime;

public final class l_2 {
    public static final Object a = androidx.compose.runtime.Composer.Companion.getEmpty();
}
