/*
 * Draws the AspectRatioImageView image, then an optional circular badge near the bottom-left
 * corner, then an optional textDrawer over everything. The badge is drawn only when drawer is set,
 * and drawer must also be a PathHolder, because the cast supplies the path, size, colour and
 * drawable.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import app.views.BaseDrawable
import app.views.PathHolder
import app.views.ShapeSource

open class AspectRatioPointedImageView(
    context: Context,
    attrs: AttributeSet?
) : AspectRatioImageView(context, attrs, 0) {
    var textDrawer: BaseDrawable? = null
    var drawer: ShapeSource? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (null != canvas) {
            drawer?.let {
                val point = it as PathHolder
                canvas.save()

                val width = canvas.width
                val height = canvas.height
                // The badge diameter is a third of the shorter canvas side. A 300x600 canvas gives
                // 100, so the badge's top-left corner sits at x = size, y = 600 - size - 100.
                val dimension = (if (width < height) width else height) / 3f
                val left = point.size
                val top = canvas.height.toFloat() - point.size - dimension
                canvas.translate(left, top)

                point.path.rewind()
                point.path.addCircle(dimension / 2f, dimension / 2f, dimension / 2f, Path.Direction.CW)
                // The shared path is rewound and refilled on each draw, so the colour fill and the
                // drawable are clipped to a circle of radius dimension / 2.
                canvas.clipPath(point.path)
                canvas.drawColor(point.color)
                point.drawable?.draw(canvas)

                // restore undoes the translate and clip, so textDrawer draws in full-canvas
                // coordinates.
                canvas.restore()
            }

            textDrawer?.draw(canvas)
        }
    }
}
