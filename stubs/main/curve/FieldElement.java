// Stand-in for org.bouncycastle.math.ec.PreCompInfo (marker)
package curve;

import org.bouncycastle.math.ec.PreCompInfo;

public interface FieldElement extends PreCompInfo {
}
