// Stand-in for org.bouncycastle.math.ec.WNafPreCompInfo: depth = width, current = preComp, previous = preCompNeg, head = twice; useCount stands for the package-private promotionCountdown, kept here as a plain field (used only by the dead WNafUtil precompute copy in DynamicHolder).
package slots;

import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.WNafPreCompInfo;

public class SlotSnapshot extends WNafPreCompInfo {
    private int useCount;

    public int getDepth() {
        return getWidth();
    }

    public void setDepth(int depth) {
        setWidth(depth);
    }

    public ECPoint[] getCurrent() {
        return getPreComp();
    }

    public void setCurrent(ECPoint[] current) {
        setPreComp(current);
    }

    public ECPoint[] getPrevious() {
        return getPreCompNeg();
    }

    public void setPrevious(ECPoint[] previous) {
        setPreCompNeg(previous);
    }

    public ECPoint getHead() {
        return getTwice();
    }

    public void setHead(ECPoint head) {
        setTwice(head);
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
