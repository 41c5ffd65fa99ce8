/*
 * Resolves a Typeface through owner.x: an r_2 result yields its c directly, and any other result
 * is wrapped in an s_2 that is stored as owner.b1 and whose q is returned.
 */
package c2

import android.graphics.Typeface
import app.mail.bridge.s_2
import y1.p_2
import y1.r_2

class c_2(@JvmField val c: d_2) : Function4<p_2, y1.k_2, y1.i_2, y1.j_2, Typeface> {

  override fun invoke(p1: p_2, p2: y1.k_2, p3: y1.i_2, p4: y1.j_2): Typeface {
    val owner = c
    val result = (owner.x as y1.e_2).b(p1, p2, p3.a, p4.a)
    if (result !is r_2) {
      val tracker: s_2 = s_2(result, owner.b1)
      owner.b1 = tracker
      return tracker.q as Typeface
    }
    return result.c as Typeface
  }
}
