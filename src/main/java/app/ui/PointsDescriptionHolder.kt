/*
 * A row holder that inflates the points description layout and exposes its text view.
 */
package app.ui

import android.view.ViewGroup
import android.widget.TextView
import com.imotaxi.australia.R

class PointsDescriptionHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.points_description) {
    val text = itemView.findViewById<TextView>(R.id.text)
}
