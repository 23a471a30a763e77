/*
 * Base type for drawables that paint themselves onto a supplied Canvas.
 */
package app.views

import android.graphics.Canvas

abstract class BaseDrawable {
    abstract fun draw(canvas: Canvas)
}
