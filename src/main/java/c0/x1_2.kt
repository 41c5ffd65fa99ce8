/*
 * Keeps a nullable owner, flag bits and callbacks, and forwards queries to the owner; once d() has
 * marked the owner and cleared every reference, queries return IGNORED.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
package c0

import androidx.compose.runtime.DerivedState

class x1_2(a: a0_2?) {

  @JvmField var b = 0
  @JvmField var a: a0_2? = a
  @JvmField var c: a_2? = null
  @JvmField var d: Function2<Any?, Any?, Any?>? = null

  @JvmField var e = 0

  @JvmField var f: k.a0_2? = null
  @JvmField var g: k.c0_2? = null

  /**
   * True only when an owner is set and c reports a(), so a null c also gives false.
   */
  fun b(): Boolean = a != null && (c?.a() == true)

  fun c(o: Any?): t0_2 {
    val owner = a
    return if (owner != null) {
      owner.n(this, o) ?: t0_2.IGNORED
    } else {
      t0_2.IGNORED
    }
  }

  fun d() {
    val localOwner = a
    if (localOwner != null) {
      localOwner.b2 = true
    }
    a = null
    f = null
    g = null
    d = null
  }

  fun e(value: Boolean) {
    // Changes only bit 0x20 of b: for example 0x05 becomes 0x25 for true and returns to 0x05 for
    // false.
    b =
      when (value) {
        true -> b or 0x20
        false -> b and 0x20.inv()
      }
  }

  companion object {

    @JvmStatic
    fun a(derivedState: DerivedState<*>, values: k.c0_2): Boolean {
      val recordedVal = derivedState.currentRecord.currentValue
      // Reports a change when the current record's value differs from what values.g returns for
      // the same state.
      val changed = recordedVal != values.g(derivedState)
      return changed
    }
  }
}
