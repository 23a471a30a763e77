/*
 * A GridLayoutManager that turns off predictive item animations and catches any
 * IndexOutOfBoundsException thrown while laying out children, logging it instead of letting it
 * propagate.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

class CustomGridLayoutManager: GridLayoutManager {

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context, spanCount: Int) : super(context, spanCount)

    /**
     * Returning false tells RecyclerView not to run the pre-layout pass that predictive animations
     * need.
     */
    override fun supportsPredictiveItemAnimations() = false
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.e(e, "Error - IndexOutOfBoundsException in RecyclerView happens")
        }

    }
}
