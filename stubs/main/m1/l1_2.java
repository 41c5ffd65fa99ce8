// Plain stand-in for compose ui's internal androidx.compose.ui.platform.MotionDurationScaleImpl: c -> scaleFactor state (g -> setFloatValue); only dead WindowRecomposer code reaches it.
package m1;

public final class l1_2 {
    public Scale c;

    public abstract static class Scale {
        public abstract void g(float value);
    }
}
