/*
 * Reacts to page changes in a detail pager by remembering the selected item's key and deciding
 * whether the main activity should run its UI tick. onPageSelected reads the item from the host's
 * swipe model, stores its key as the last detail key in preferences and passes the position to
 * handleSelectedItem. That method looks up the matching entry in My Stuff and calls scheduleUiTick
 * or cancelUiTick on the host's WhiteLabelMainActivity. Scroll state and scroll offset callbacks
 * are left empty.
 */
package app.ui;

import androidx.viewpager2.widget.ViewPager2;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.Offer;
import app.navigation.DisplayableSource;
import util.CollectionsUtils;
import logging.Logger2;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;

import java.util.List;

public final class BrowsePageChangeListener extends ViewPager2.OnPageChangeCallback {

    /**
     * Supplies the swipe model, the application and the activity; its activity must be a
     * WhiteLabelMainActivity for the casts in handleSelectedItem.
     */
    public final DetailPagerFragment host;

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        DisplayableSource<Displayable> swipeModel = host.swipeModel;
        // Without a swipe model nothing is stored and the tick is left as it is.
        if (swipeModel != null) {
            try {
                Displayable displayable = swipeModel.getItem(position);
                Logger2.log.write("Setting selected item: " + displayable.getName() + " key: " + displayable.getKey(), new Object[0]);
                WhiteLabelApplication application = host.getWhiteLabelApplication();
                if (application != null) {
                    application.preferences.setLastDetailKey(displayable.getKey());
                }
                // Exceptions raised while reading the item, saving the key or deciding the tick
                // are caught and logged below, so a swipe model that changed under the pager does
                // not crash the callback.
                handleSelectedItem(position);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger2.log.error(e, "Swiping model has changed, index out of bounds", new Object[0]);
            } catch (Exception e) {
                Logger2.log.error(e, "Swiping model has changed, exception", new Object[0]);
            }
        }
    }

    /**
     * Requires host.swipeModel to be non-null, which onPageSelected checks before calling. Items
     * that are neither a loyalty scheme nor an offer leave the tick unchanged.
     */
    public final void handleSelectedItem(int position) {
        List<Displayable> myStuff = host.getWhiteLabelApplication().config.getMyStuff();
        Displayable selectedDisplayable = host.swipeModel.getItem(position);
        if (selectedDisplayable.isLoyaltyScheme()) {
            String loyaltySchemeKey = ((LoyaltyScheme) selectedDisplayable.item).getLoyaltySchemeKey();
            Displayable savedDisplayable = null;
            // A loyalty scheme matches a My Stuff entry only when that entry is also a saved
            // loyalty scheme with the same loyalty scheme key; the first match wins.
            for (Displayable displayable : myStuff) {
                if (displayable.isLoyaltyScheme() && displayable.isSaved()
                        && ((LoyaltyScheme) displayable.item).getLoyaltySchemeKey().equals(loyaltySchemeKey)) {
                    savedDisplayable = displayable;
                    break;
                }
            }
            // A scheme the user has not saved never runs the tick.
            if (savedDisplayable == null) {
                ((WhiteLabelMainActivity) host.activity).cancelUiTick();
                return;
            }
            boolean isSaved = savedDisplayable.isSaved();
            boolean isDefault = host.getWhiteLabelApplication().config.getConfigurationOrDefault().isDefault();
            boolean selectedLoyaltySchemeIsValid = false;
            if (isSaved) {
                LoyaltyScheme loyaltyScheme = (LoyaltyScheme) savedDisplayable.item;
                // The tick runs only for a non-blank loyalty points transaction id. SURPRISE
                // schemes qualify in any configuration, ANY schemes only when the configuration is
                // not the default one, and every other collection type does not. For example, an
                // ANY scheme with transaction id "t1" under the default configuration cancels the
                // tick.
                if (!TextHelper.isBlank(loyaltyScheme.getLoyaltyPoints().getTransactionId())) {
                    if (loyaltyScheme.getCollectionType() == LoyaltySchemeCollectionType.SURPRISE) {
                        selectedLoyaltySchemeIsValid = true;
                    } else if (!isDefault) {
                        selectedLoyaltySchemeIsValid = loyaltyScheme.getCollectionType() == LoyaltySchemeCollectionType.ANY;
                    }
                }
            }
            if (selectedLoyaltySchemeIsValid) {
                ((WhiteLabelMainActivity) host.activity).scheduleUiTick();
            } else {
                ((WhiteLabelMainActivity) host.activity).cancelUiTick();
            }
        } else if (selectedDisplayable.isOffer()) {
            Displayable savedDisplayable = null;
            for (Displayable displayable : myStuff) {
                // Offers are matched on their displayable key alone, whether or not the My Stuff
                // entry is saved.
                if (displayable.isOffer() && displayable.getKey().equals(selectedDisplayable.getKey())) {
                    savedDisplayable = displayable;
                    break;
                }
            }
            if (savedDisplayable == null) {
                ((WhiteLabelMainActivity) host.activity).cancelUiTick();
                return;
            }
            Offer offer = (Offer) savedDisplayable.item;
            boolean isDefault2 = host.getWhiteLabelApplication().config.getConfigurationOrDefault().isDefault();
            boolean isRedeemable = CollectionsUtils.isRedeemable(offer);
            boolean hasCode = !TextHelper.isBlank(offer.getCode());
            // All three must hold: the offer is redeemable, the configuration is not the default
            // one, and the offer has a non-blank code. Missing any one of them cancels the tick.
            if (isRedeemable && !isDefault2 && hasCode) {
                ((WhiteLabelMainActivity) host.activity).scheduleUiTick();
            } else {
                ((WhiteLabelMainActivity) host.activity).cancelUiTick();
            }
        }
    }

    public BrowsePageChangeListener(DetailPagerFragment host) {
        this.host = host;
    }
}
