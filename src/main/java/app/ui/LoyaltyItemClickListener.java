/*
 * Forwards a tap on a loyalty detail item to the fragment's status listener, which must implement
 * LoyaltyDetailListener or the cast throws.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;

public final class LoyaltyItemClickListener implements View.OnClickListener {
    public final LoyaltyDetailFragment fragment;
    public final Displayable item;

    public LoyaltyItemClickListener(LoyaltyDetailFragment loyaltyDetailFragment, Displayable displayable) {
        this.fragment = loyaltyDetailFragment;
        this.item = displayable;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoyaltyDetailFragment loyaltyDetailFragment = this.fragment;
        Displayable displayable = this.item;
        Object statusListener = loyaltyDetailFragment.getStatusListener();
        // A null item makes the tap do nothing; otherwise the item goes to the site-displayable
        // callback.
        if (!(displayable == null)) {
            ((LoyaltyDetailFragment.LoyaltyDetailListener) loyaltyDetailFragment.getStatusListener()).onLoyaltyDetailBranovanResourceSiteDisplayableClicked(displayable);
        }
    }
}
