/*
 * Click handler that passes a tap on one displayable resource of an offer to the offer detail
 * fragment's status listener, along with the offer and displayable given at construction. The
 * status listener is cast to OfferDetailListener, so the fragment must have a listener of that
 * type set.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.sdk.model.Offer;
import timber.log.Timber;

public final class OfferDetailClickListener implements View.OnClickListener {
    public final OfferDetailFragment fragment;
    public final Offer offer;
    public final Displayable displayable;

    public OfferDetailClickListener(OfferDetailFragment offerDetailFragment, Offer offer, Displayable displayable) {
        this.fragment = offerDetailFragment;
        this.offer = offer;
        this.displayable = displayable;
    }

    @Override
    public final void onClick(View view) {
        OfferDetailFragment offerDetailFragment = this.fragment;
        Timber.d("OnClick!", new Object[0]);
        ((OfferDetailFragment.OfferDetailListener) offerDetailFragment.getStatusListener()).onOfferDetailBranovanResourceDisplayableClicked(this.offer, this.displayable);
    }
}
