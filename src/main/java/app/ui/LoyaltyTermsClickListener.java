/*
 * Expands the terms and conditions of the loyalty scheme shown in a LoyaltyDetailFragment on the
 * first click. The fragment's sectionsDirty flag makes the expansion run at most once.
 */
package app.ui;

import android.view.View;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.utils.RewardCardViewPopulator;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;

public final class LoyaltyTermsClickListener
	implements View.OnClickListener
{
	public final RewardCardViewPopulator detailView;
	public final LoyaltyDetailFragment card;
	public final LoyaltyDetailFragment.LoyaltyDetailAdapter listener;

	public LoyaltyTermsClickListener(final LoyaltyDetailFragment.LoyaltyDetailAdapter listener, final LoyaltyDetailFragment card, final RewardCardViewPopulator detailView)
	{
		this.listener = listener;
		this.card = card;
		this.detailView = detailView;
	}

	@Override
	public final void onClick(final View view)
	{
		final LoyaltyDetailFragment card = this.card;
		final RewardCardViewPopulator detailView = this.detailView;
		// Expand the terms and conditions only once
		if (!card.sectionsDirty)
		{
			// Integer.MAX_VALUE removes the title line limit.
			detailView.limitTitleLines(Integer.MAX_VALUE);
			final Object item = card.displayable.item;
			detailView.showExpandedText(((LoyaltyScheme)item).getTermsAndConditions().getDetails());
			card.sectionsDirty = true;
			// Visibility 8 is View.GONE, so the more button stops taking layout space.
			card.recyclerView.findViewById(R.id.card_resource_more_button).setVisibility(8);
			card.adjustFooterHeight();
			card.matchSupportContentWidth();
			// Removing the item view's click listener stops that view from sending further clicks
			// here.
			detailView.getHolder().itemView.setOnClickListener((View.OnClickListener) null);
		}
	}
}
