/*
 * Shows a list of points transactions as rows with a formatted date and a signed points value.
 * Callers fill the public transactions list directly. The adapter never notifies the RecyclerView
 * itself, so whoever changes the list must call a notify method afterwards.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.lib.resource.core.Transaction
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class TransactionAdapter : RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    /**
     * List of points transactions.
     */
    val transactions = ArrayList<Transaction>()

    /**
     * Display the relevant points info at the given index.
     */
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]

        // A new SimpleDateFormat is built on each bind, and Locale.ENGLISH keeps the digits and
        // separators the same whatever the device locale is.
        holder.dateView?.text = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(transaction.transactionDate)
        // Positive and negative values get a themed prefix followed by the absolute number. For
        // example, 25 gives the positive prefix plus "25", and -10 gives the negative prefix plus
        // "10". Zero skips both prefixes and shows "0".
        holder.valueView?.text = if (transaction.value > 0) {
            TextHelper.getThemeString(holder.itemView.context, R.string.EE_POINTS_CARD_TRANSACTION_POSITIVE) +
                    transaction.value
        } else if (transaction.value < 0) {
            TextHelper.getThemeString(holder.itemView.context, R.string.EE_POINTS_CARD_TRANSACTION_NEGATIVE) +
                    Math.abs(transaction.value)
        } else {
            transaction.value.toString()
        }
    }

    /**
     * Inflate a transaction row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.points_transaction, parent, false)
        return TransactionViewHolder(view)
    }

    /**
     * Holder for each transaction row
     */
    class TransactionViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById returns null when the row layout lacks the id, and the safe calls in
         * onBindViewHolder then leave that field unset.
         */
        val dateView: TextView? = view.findViewById(R.id.date)
        val valueView: TextView? = view.findViewById(R.id.value)
    }

    /**
     * Return the amount of points transactions.
     */
    override fun getItemCount(): Int = transactions.size
}
