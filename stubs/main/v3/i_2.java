// Stand-in for an R8-merged class: (builder, 26) org.bouncycastle.operator.DigestCalculatorProvider from JcaDigestCalculatorProviderBuilder.build() (d = the builder); (calculator, 25) its DigestCalculator (d = the calculator, dead copy); (spec, 21) androidx.compose.animation.core VectorizedFloatAnimationSpec's Animations over one FloatAnimationSpec (C(i) -> get(i) = the same spec; h -> getDurationNanos, e -> getValueFromNanos, d -> getVelocityFromNanos, q -> getEndVelocity)
package v3;

import androidx.compose.animation.core.FloatAnimationSpec;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;

public class i_2 implements DigestCalculatorProvider {
    public final int kind;
    public final Object d;
    private final DigestCalculatorProvider real;

    public i_2(Object value, int kind) {
        this.kind = kind;
        this.d = value;
        try {
            this.real = kind == 26 ? ((m9.b_2) value).digestProvider() : null;
        } catch (OperatorCreationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public DigestCalculator get(AlgorithmIdentifier algorithm) throws OperatorCreationException {
        // For any kind but 26, real is null and get throws NullPointerException, while the
        // provider from JcaDigestCalculatorProviderBuilder.build() returns a calculator for a
        // supported algorithm.
        return real.get(algorithm);
    }

    public i_2 C(int index) {
        return this;
    }

    public long h(float initialValue, float targetValue, float initialVelocity) {
        return ((FloatAnimationSpec) d).getDurationNanos(initialValue, targetValue, initialVelocity);
    }

    public float e(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        return ((FloatAnimationSpec) d).getValueFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    public float d(long playTimeNanos, float initialValue, float targetValue, float initialVelocity) {
        return ((FloatAnimationSpec) d).getVelocityFromNanos(playTimeNanos, initialValue, targetValue, initialVelocity);
    }

    public float q(float initialValue, float targetValue, float initialVelocity) {
        return ((FloatAnimationSpec) d).getEndVelocity(initialValue, targetValue, initialVelocity);
    }
}
