// Stand-in for androidx.compose.ui.platform.WindowRecomposer_androidKt: b = getCompositionContext (returned as Object, for the identity checks of the copied WindowRecomposer code).
package m1;

public final class c2_2 {
    public static Object b(android.view.View view) {
        return androidx.compose.ui.platform.WindowRecomposer_androidKt.getCompositionContext(view);
    }
}
