/*
 * Draws the provider's overlay text inside the canvas clip, wrapped by a StaticLayout to the width
 * left after padding on both sides. Size, colour, padding and alignments are read from the
 * provider on every draw, while the typeface is fixed at construction. On API 23 and up the
 * alignments choose text direction, line alignment and vertical offset. Older versions draw
 * top-aligned at the full clip width.
 */
package app.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextPaint

class TextOverlayDrawable(private val textProvider: TextOverlayProvider): BaseDrawable() {
    private val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Overwritten from the provider on each draw, so values set from outside do not persist.
     */
    var padding: Float = 8.0f
    // added to the padding, divided by 1.5
    var sizeBoost = 0.0

    init {
        paint.typeface = textProvider.getTypeface()?.run {
            Typeface.create(this, Typeface.BOLD)
        } ?: Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.LEFT
    }

    override fun draw(canvas: Canvas) {
        // Null text draws nothing.
        val text = textProvider.getTextOnImage() ?: return
        val clip = canvas.clipBounds
        paint.textSize = textProvider.getTextSize()
        paint.color = textProvider.getTextColor()
        padding = textProvider.getPadding()
        // With provider padding 8 and sizeBoost 3.0, padding becomes 10.
        if (sizeBoost != 0.0) {
            padding += (sizeBoost / 1.5).toFloat()
        }
        // Example: a 200 by 100 clip with padding 10 leaves 180 wide and 80 high; a negative
        // result means nothing is drawn.
        val availHeight = (clip.height() - padding * 2).toInt()
        val availWidth = (clip.width() - padding * 2).toInt()

        if (availHeight < 0 || availWidth < 0){
            return
        }
        val layout: StaticLayout
        val offsetY: Float
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val builder = StaticLayout.Builder
                .obtain(textProvider.getTextOnImage().toString(), 0, textProvider.getTextOnImage().toString().length, paint, availWidth)

            // "right" uses RTL direction with normal alignment, so lines start at the right edge;
            // any value other than "left" or "right" centres the lines.
            if (textProvider.getHorizontalAlignment() == "left") {
                builder.setTextDirection(TextDirectionHeuristics.LTR)
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
            } else if (textProvider.getHorizontalAlignment() == "right") {
                builder.setTextDirection(TextDirectionHeuristics.RTL)
                builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
            } else {
                builder.setTextDirection(TextDirectionHeuristics.LTR)
                builder.setAlignment(Layout.Alignment.ALIGN_CENTER)
            }

            layout = builder.build()
            // "middle" centres the layout within the available height, below the top padding.
            offsetY = if (textProvider.getVerticalAlignment() == "middle"){
                val rect = Rect()
                paint.getTextBounds(text, 0, text.length, rect)
                // Example: padding 10, available height 80 and layout height 30 give an offset of
                // 35.
                padding + (availHeight - layout.height) / 2f

            } else if (textProvider.getVerticalAlignment() == "bottom") {
                val rect = Rect()
                paint.getTextBounds(text, 0, text.length, rect)
                // Puts the layout's bottom at the padding distance above the clip's bottom; any
                // other vertical value stays at the top padding.
                clip.height() - padding - layout.height
            } else {
                padding
            }
        } else {
           // Before API 23 both alignments are ignored.
           layout = StaticLayout(textProvider.getTextOnImage().toString(), paint, clip.width(), Layout.Alignment.ALIGN_NORMAL, 1f, 1f, false)
            offsetY = padding
        }

        // save and restore keep the translation from affecting later drawing on the same canvas;
        // offsets are relative to the canvas origin, not the clip's left or top.
        canvas.save()
        canvas.translate(padding, offsetY)
        layout.draw(canvas)
        canvas.restore()
    }

}
