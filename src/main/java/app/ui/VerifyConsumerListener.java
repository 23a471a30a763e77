/*
 * Receives the SDK's consumer-verification reply for one of two hero screens: kind 0 for the hero
 * list and any other value for the hero images. Each branch hides the fragment's progress, then
 * runs an ActionTask of kind 6 with the message and activity on the activity's UI thread.
 */
package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;

import kotlin.jvm.internal.Intrinsics;
import app.tasks.ActionTask;

public final class VerifyConsumerListener implements MessageListener {
    public final int kind;
    public final BaseFragment owner;

    public VerifyConsumerListener(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.owner = baseFragment;
    }

    @Override
    public final void onMessage(Object obj) {
        int i = this.kind;
        BaseFragment baseFragment = this.owner;
        switch (i) {
            case 0:
                VerifyConsumerMessage verifyConsumerMessage = (VerifyConsumerMessage) obj;
                int i2 = HeroListFragment.HERO_TYPE;
                HeroListFragment heroListFragment = (HeroListFragment) baseFragment;
                Intrinsics.checkNotNullParameter(heroListFragment, "this$0");
                Intrinsics.checkNotNullParameter(verifyConsumerMessage, "aMessage");
                // hideProgress runs on whatever thread delivered the message; only the ActionTask
                // moves to the UI thread, which runs it at once if already there or posts it
                // otherwise.
                heroListFragment.hideProgress();
                ((WhiteLabelMainActivity) heroListFragment.activity).runOnUiThread(new ActionTask(verifyConsumerMessage, heroListFragment.activity, 6));
                return;
            default:
                VerifyConsumerMessage verifyConsumerMessage2 = (VerifyConsumerMessage) obj;
                String str = HeroImagesFragment.DISP_ATTRIBUTES_KEY;
                HeroImagesFragment heroImagesFragment = (HeroImagesFragment) baseFragment;
                // Same steps as kind 0, without the null checks; the activity must be a
                // WhiteLabelMainActivity or the cast throws.
                heroImagesFragment.hideProgress();
                ((WhiteLabelMainActivity) heroImagesFragment.activity).runOnUiThread(new ActionTask(verifyConsumerMessage2, heroImagesFragment.activity, 6));
                return;
        }
    }
}
