/*
 * Handles a tap on one hero image in the hero list. It checks the image's verification requirement
 * against the current consumer, then either opens a verification dialog or forwards the hero and
 * its view to the fragment's status listener.
 */
package app.ui;

import android.view.View;

import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.model.Consumer;
import com.vallera.branovan.android.sdk.model.HeroImage;

import app.navigation.MainView;
import app.ui.HeroImagesFragment.HeroClickCallback;
import app.ui.HeroListFragment.HeroAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class HeroClickListener implements View.OnClickListener {
    public final HeroImage hero;
    public final HeroAdapter.HeroViewHolder holder;
    public final HeroAdapter owner;

    public HeroClickListener(HeroAdapter heroAdapter, HeroImage heroImage, HeroAdapter.HeroViewHolder heroViewHolder) {
        this.owner = heroAdapter;
        this.hero = heroImage;
        this.holder = heroViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HeroAdapter heroAdapter = this.owner;
        HeroImage heroImage = this.hero;
        HeroAdapter.HeroViewHolder heroViewHolder = this.holder;
        Intrinsics.checkNotNullParameter(heroAdapter, "this$0");
        Intrinsics.checkNotNullParameter(heroImage, "$hero");
        Intrinsics.checkNotNullParameter(heroViewHolder, "$holder");
        // If the adapter no longer yields its fragment, the tap is ignored.
        HeroListFragment heroListFragment = heroAdapter.fragmentRef.get();
        if (!(heroListFragment == null)) {
            // The hero's own view is passed on with the image only when no verification is needed:
            // any other verification method, or a consumer already verified for it, goes straight
            // to onHeroClicked.
            View view2 = heroViewHolder.heroView;
            int i = HeroListFragment.HERO_TYPE;
            Consumer consumer = heroListFragment.getWhiteLabelApplication().getConsumer();
            // A missing consumer counts as unverified. Example: an SMS hero whose consumer has SMS
            // unverified opens the dialog with false; an EMAIL hero with an unverified email opens
            // it with true; both report to the fragment's verificationListener.
            if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.SMS && (consumer == null || !consumer.getSmsVerified())) {
                UiUtils.showVerifyUserDialog(false, (MainView) heroListFragment.getStatusListener(), heroListFragment.getWhiteLabelApplication(), heroListFragment, heroListFragment.getSdk(), heroListFragment.verificationListener);
            } else if (heroImage.getVerificationMethod() == HeroImage.HeroVerificationMethod.EMAIL && (consumer == null || !consumer.getEmailVerified())) {
                UiUtils.showVerifyUserDialog(true, (MainView) heroListFragment.getStatusListener(), heroListFragment.getWhiteLabelApplication(), heroListFragment, heroListFragment.getSdk(), heroListFragment.verificationListener);
            } else {
                ((HeroClickCallback) heroListFragment.getStatusListener()).onHeroClicked(heroImage, view2);
            }
        }
    }
}
