// Stand-in for androidx.compose.animation.core.VectorizedKeyframesSpec, plain (its constructor is internal): timestamps, keyframes, durationMillis, arcMode.
package math;

public final class Evaluation {
    public final Object timestamps;
    public final Object keyframes;
    public final int durationMillis;
    public final Kind arcMode;

    public Evaluation(Object timestamps, Object keyframes, int durationMillis, Kind arcMode) {
        this.timestamps = timestamps;
        this.keyframes = keyframes;
        this.durationMillis = durationMillis;
        this.arcMode = arcMode;
    }
}
