// Plain stand-in for the holder of the point map that the dead WNafUtil precompute copy in DynamicHolder reads: owner is the org.bouncycastle.math.ec.ECPointMap.
package ownerref;

public class OwnerRef {
    public Object owner;
}
