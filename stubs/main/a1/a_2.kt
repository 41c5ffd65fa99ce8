// Stand-in for androidx.compose.ui.graphics.painter.BitmapPainter (final, built here): ctor(image, packed IntSize), f = filterQuality; painter() is the real BitmapPainter handed to Image.
package a1

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

class a_2(private val image: ImageBitmap, private val size: Long) {
    @JvmField
    var f: Int = 1
    private var painter: BitmapPainter? = null

    fun painter(): BitmapPainter = painter ?: BitmapPainter(
        image, IntOffset.Zero, IntSize((size ushr 32).toInt(), size.toInt()),
        when (f) { 0 -> FilterQuality.None; 2 -> FilterQuality.Medium; 3 -> FilterQuality.High; else -> FilterQuality.Low }
    ).also { painter = it }
}
