// Stand-in for org.bouncycastle.math.ec.PreCompInfo (marker; the same role as curve.FieldElement, so a holder passes where either is taken)
package ec;

public interface FieldElement extends curve.FieldElement {
}
