package app.ui

import android.view.ViewGroup
import android.widget.TextView
import com.imotaxi.australia.R

/**
 * A row holder that inflates the points total layout and exposes the total value and its label
 * text views.
 */
class TotalHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.points_total) {
    val totalValue = itemView.findViewById<TextView>(R.id.total)
    val totalLabel = itemView.findViewById<TextView>(R.id.total_label)
}
