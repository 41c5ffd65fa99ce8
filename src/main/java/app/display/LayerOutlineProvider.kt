/*
 * Supplies a view's outline by a fixed mode: 0 gives a full-size rectangle with zero alpha, 1
 * defers to ViewLayerSupport, and any other mode copies a CustomOutlineView's own outline when it
 * has one.
 */
package app.display

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.layer.ViewLayerSupport
import app.widget.CustomOutlineView

/** mode ごとにアウトラインの設定方法を切り替える ViewOutlineProvider。 */
internal class LayerOutlineProvider(private val mode: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        when (mode) {
            0 -> {
                outline.setRect(0, 0, view.width, view.height)
                outline.alpha = 0f
            }
            1 -> ViewLayerSupport.outlineUnavailable(view) as Nothing
            else -> if (view is CustomOutlineView) view.customOutline?.let { outline.set(it) }
        }
    }
}
