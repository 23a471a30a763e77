package app.ui

import android.view.ViewGroup
import android.widget.TextView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ConfigurableScrollRecyclerView

/**
 * A row holder that inflates the points transactions layout and exposes the no-transactions label
 * and the list. findViewById returns null if the layout lacks either id.
 */
class TransactionsHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.points_transactions) {
    val noTransactionsLabel = itemView.findViewById<TextView>(R.id.noTransactions)
    val transactionsList = itemView.findViewById<ConfigurableScrollRecyclerView>(R.id.transactions)
}
