// Stand-in for org.bouncycastle.math.ec.ECPointMap (a type alias; cast only).
package slots

typealias SlotOwner = org.bouncycastle.math.ec.ECPointMap
