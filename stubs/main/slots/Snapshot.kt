// Stand-in for org.bouncycastle.math.ec.PreCompInfo (a type alias).
package slots

typealias Snapshot = org.bouncycastle.math.ec.PreCompInfo
