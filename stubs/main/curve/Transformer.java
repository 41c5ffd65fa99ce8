// Stand-in for org.bouncycastle.math.ec.PreCompCallback: transform -> precompute(PreCompInfo)
package curve;

import org.bouncycastle.math.ec.PreCompCallback;
import org.bouncycastle.math.ec.PreCompInfo;

public interface Transformer extends PreCompCallback {
    FieldElement transform(FieldElement existing);

    /**
     * Unlike BouncyCastle's PreCompCallback, where precompute is abstract, this stub supplies it
     * and passes transform null for any existing info that is not a FieldElement.
     */
    @Override
    default PreCompInfo precompute(PreCompInfo existing) {
        return transform(existing instanceof FieldElement ? (FieldElement) existing : null);
    }
}
