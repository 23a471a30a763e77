/*
 * Draws loyalty progress as a fraction, with the points total over the highest tier points, inside
 * the canvas clip. A bold diagonal slash sits in the left part, the numerator ends just left of x
 * = s and the denominator starts just right of it. The init block sets the typeface and stroke
 * width once. Each draw rebuilds the progress from the style's loyalty scheme and resizes the text
 * to fit.
 */
package app.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoyaltySchemeProgress
import kotlin.math.sqrt

class LoyaltyDrawable(private val source: StyleSource): BaseDrawable() {
    private val paint =  Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Inset in pixels, applied to both ends of the slash and to the gap between each number and x
     * = s.
     */
    var margin = 8.0f

    init {
        paint.textAlign = Paint.Align.LEFT
        paint.typeface = (source as UiUtils.LoyaltyStyle).getTypeface()?.run {
            Typeface.create(this, Typeface.BOLD)
        } ?: Typeface.DEFAULT_BOLD
        paint.strokeWidth = 6f
    }

    override fun draw(canvas: Canvas) {
        val style = source as UiUtils.LoyaltyStyle
        val progress = style.loyaltyScheme?.takeIf { it.loyaltyPoints != null }?.let {LoyaltySchemeProgress.of(it)}

        val y: String? = progress?.pointsTotal?.toString()
        val z: String? = style.loyaltyScheme?.takeIf { it.loyaltyPoints != null }?.let { LoyaltySchemeProgress.of(it) }?.highestTierPoints?.toString()
        // Nothing is drawn unless the scheme has loyalty points and both numbers are available.
        if (y == null || z == null) return

        val r = canvas.clipBounds
        val s = r.height().toFloat() / 2

        paint.color = style.getTextColor()
        // Example: a clip 100 high gives s = 50 and or = 25, so the slash runs from (33, 79.5) up
        // to (67, 20.5) with the default margin of 8.
        val or = s / 2f

        // draw the fraction slash
        canvas.drawLine(
            or + margin,
            r.height() - or / 2 - margin,
            or + s - margin, or / 2 + margin,
            paint
        )

        // draw fraction numbers and dynamically measure text
        val side = sqrt(2f * s * s) // diagonal of a square with side s
        // The text budget is half the diagonal of a square of side s, about 0.707 s, so s = 50
        // gives about 35.4 pixels.
        val maxSize = side / 2f

        paint.textSize = maxSize
        val text = if (y.length > z.length) {
            y
        } else {
            z
        }

        // When both numbers have a single character, as with "5" and "9", the concatenated "59" is
        // measured instead, so single digits are not sized as large as the whole budget.
        val limit = if (text.length > 1) text else (y + z)
        val textP = Paint()
        textP.typeface = paint.typeface
        textP.textSize = paint.textSize
        // These loops grow the size in 1-pixel steps until the sample reaches the budget, then
        // shrink it until it fits, never going below size 1.
        while (textP.measureText(limit) < maxSize) {
            textP.textSize += 1
        }
        while (textP.measureText(limit) > maxSize && textP.textSize > 1) {
            textP.textSize -= 1
        }
        paint.textSize = textP.textSize
        val numeratorWidth: Float = paint.measureText(y)
        val bounds = Rect()
        paint.getTextBounds(y, 0, y.length, bounds)
        val numeratorHeight = bounds.height()

        // The numerator's baseline sits at the vertical middle. The denominator is lowered by the
        // numerator's height so its top lands near the middle.
        canvas.drawText(y, s - numeratorWidth - margin, s, paint)
        canvas.drawText(z, s + margin, s + numeratorHeight, paint)
    }
}
