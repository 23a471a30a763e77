package styleable

import com.imotaxi.australia.R

/**
 * The attributes every themed view reads: index 0 the background colour key, index 1 the text
 * colour key.
 */
object ThemeStyleable {
    @JvmField
    val colorMapping: IntArray = R.styleable.ThemeStyleable
}
