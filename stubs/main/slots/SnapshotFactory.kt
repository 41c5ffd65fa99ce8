// Stand-in for org.bouncycastle.math.ec.PreCompCallback: reuseOrCopy(previous) is precompute(existing); its member extensions are the ECPoint calls of the WNafUtil precompute copy: rebind(owner) -> owner.map(point), copy() -> negate().
package slots

import org.bouncycastle.math.ec.ECPoint
import org.bouncycastle.math.ec.ECPointMap
import org.bouncycastle.math.ec.PreCompCallback
import org.bouncycastle.math.ec.PreCompInfo

interface SnapshotFactory : PreCompCallback {
    fun reuseOrCopy(previous: PreCompInfo?): PreCompInfo

    override fun precompute(existing: PreCompInfo?): PreCompInfo = reuseOrCopy(existing)

    fun ECPoint.rebind(owner: ECPointMap): ECPoint = owner.map(this)

    fun ECPoint.copy(): ECPoint = negate()
}
