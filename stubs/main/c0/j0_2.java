// Stand-in for androidx.compose.runtime.DisposableEffectResult: a() is dispose().
package c0;

public interface j0_2 extends androidx.compose.runtime.DisposableEffectResult {
    void a();

    @Override
    default void dispose() {
        a();
    }
}
