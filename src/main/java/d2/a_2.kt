/*
 * Resolves a Typeface for a z_2 style, wrapping non-r_2 results in an s_2 kept as owner.b1, and
 * applies it as a b_2 span over the range p2 to p3.
 */
package d2

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import app.typeface.c_2
import app.typeface.d_2
import app.mail.bridge.s_2
import v1.z_2
import x1.b_2
import y1.e_2
import y1.k_2
import y1.p_2
import y1.r_2

class a_2(@JvmField val c: Spannable, @JvmField val d: c_2) : Function3<z_2, Int, Int, Unit> {

  override fun invoke(p1: z_2, p2: Int, p3: Int) {
    val f: p_2 = p1.f
    val cParam: k_2 = p1.c ?: k_2.p
    // Missing fields fall back to k_2.p, 0 and 65535 before resolution.
    val dParam: Int = p1.d?.a ?: 0
    val eParam: Int = p1.e?.a ?: 65535
    val owner: d_2 = d.c
    val result = (owner.x as e_2).b(f, cParam, dParam, eParam)
    val typeface: Typeface
    if (result !is r_2) {
      val tracker: s_2 = s_2(result, owner.b1)
      owner.b1 = tracker
      typeface = tracker.q as Typeface
    } else {
      typeface = result.c as Typeface
    }
    val span: b_2 = b_2(typeface, 1)
    // Exclusive-exclusive means text inserted at either edge of the range does not take on the
    // span.
    c.setSpan(span, p2, p3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
  }
}
