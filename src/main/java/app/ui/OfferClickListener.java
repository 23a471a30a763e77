/*
 * Click handler for the terms-and-conditions card on the offer detail screen. The first click
 * expands the card to the full terms text, records this on the fragment, hides the more button and
 * refreshes the fragment. It then detaches the click listener from the card's item view, so later
 * clicks on that view reach no handler.
 */
package app.ui;

import android.view.View;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.RewardCardViewPopulator;
import com.vallera.branovan.android.sdk.model.Offer;

import java.util.Objects;

public final class OfferClickListener implements View.OnClickListener {
    public final OfferDetailFragment.SectionAdapter adapter;
    public final OfferDetailFragment fragment;
    public final RewardCardViewPopulator populator;
    public final Offer offer;

    @Override
    public final void onClick(View view) {
        OfferDetailFragment.SectionAdapter adapter = this.adapter;
        OfferDetailFragment fragment = this.fragment;
        RewardCardViewPopulator populator = this.populator;
        Offer offer = this.offer;
        // Throws NullPointerException if the adapter is null.
        Objects.requireNonNull(adapter);
        // Expands the terms and conditions once, then removes the "more" affordance
        if (!fragment.termsExpanded) {
            // Integer.MAX_VALUE is passed as the title line limit, the largest value an int can
            // hold.
            populator.limitTitleLines(Integer.MAX_VALUE);
            populator.showExpandedText(offer.getTermsAndConditions().getDetails());
            // termsExpanded lives on the fragment, not on this listener, so any other listener
            // created for the same fragment sees the expanded state too.
            fragment.termsExpanded = true;
            fragment.contentView.findViewById(R.id.card_resource_more_button).setVisibility(8);
            fragment.refreshContent();
            fragment.refreshLayout();
            // Clearing the item view's listener stops further clicks on that view from reaching
            // any handler.
            populator.getHolder().itemView.setOnClickListener(null);
        }
    }

    public OfferClickListener(OfferDetailFragment.SectionAdapter sectionAdapter, OfferDetailFragment offerDetailFragment, RewardCardViewPopulator rewardCardViewPopulator, Offer offer) {
        this.adapter = sectionAdapter;
        this.fragment = offerDetailFragment;
        this.populator = rewardCardViewPopulator;
        this.offer = offer;
    }
}
