// Stand-in for org.bouncycastle.math.ec.ECPoint (a type alias); rebind(owner) and copy() are members of SnapshotFactory.
package slots

typealias Slot = org.bouncycastle.math.ec.ECPoint
