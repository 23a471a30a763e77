/*
 * Holds a Path together with its colour, size and optional drawable.
 */
package app.views

import android.graphics.Path

class PathHolder(val color: Int): ShapeSource {
    var drawable: BaseDrawable? = null
    val path = Path()
    var size = 8.0f
}
