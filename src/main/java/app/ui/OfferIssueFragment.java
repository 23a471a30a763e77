/*
 * A base fragment that saves offers and loyalty schemes to the shared "my stuff" list and removes
 * deleted offers from it. issueItem sends the request through the SDK with a callback built in
 * onCreate, so onCreate must have run first. Each callback hides progress, clears the issuing flag
 * and reports the outcome. On success it also updates the DataStore list, the unread counter,
 * analytics and the subclass hooks. The issuing flag blocks a second issue while one is pending,
 * and onResume clears it.
 */
package app.ui;

import android.os.Bundle;
import android.view.HapticFeedbackConstants;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.FragmentMessageListener;
import com.vallera.branovan.android.sdk.message.DeleteOfferMessage;
import com.vallera.branovan.android.sdk.message.IssueLoyaltySchemeMessage;
import com.vallera.branovan.android.sdk.message.IssueOfferMessage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.Offer;

import java.util.ArrayList;
import java.util.Iterator;

import logging.Logger;

/**
 * Offer and loyalty scheme issue fragments
 */
public abstract class OfferIssueFragment extends BaseFragment {


    /**
     * Called after a successful offer or loyalty scheme save, once the item is already at the
     * front of the saved list. The argument is a Displayable rebuilt from the returned object.
     */
    public abstract void onItemSaved(Displayable item);

    /**
     * Called after a successful offer delete, once the matching entry has been removed from the
     * saved list and listeners notified.
     */
    public abstract void onItemDeleted(Displayable item);

    /**
     * Runs before the login check in issueItem, so it fires even when the user turns out not to be
     * logged in.
     */
    public void onItemIssuing(Displayable item) {
    }

    public void onItemBound(Displayable item) {
    }

    /**
     * The default casts activity to WhiteLabelMainActivity, so any other host activity type throws
     * ClassCastException.
     */
    public void showNotLoggedIn(Displayable item) {
        ((WhiteLabelMainActivity)activity).navigator.showNotLoggedInDialog();
    }

    /**
     * Set by issueItem. Cleared by every callback, by each early exit of issueItem, and by
     * onCreate and onResume. While it is true, issueItem only logs and records analytics.
     */
    public boolean issuing;
    public FragmentMessageListener issueLoyaltyCallback;
    public FragmentMessageListener issueOfferCallback;
    public FragmentMessageListener deleteOfferCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        issuing = false;

        issueLoyaltyCallback = new FragmentMessageListener(this) {
            @Override
            public void handleMessage(Object msg) {
                // The cast assumes this listener receives only loyalty scheme issue results.
                IssueLoyaltySchemeMessage message = (IssueLoyaltySchemeMessage) msg;
                Logger.tree.log("Opt in result:" + message.getType());

                // Progress is hidden and the flag cleared before the switch, so every result type
                // re-enables issuing, including types with no case.
                hideProgress();
                issuing = false;

                switch (message.getType()) {
                    case SUCCESS:
                        UiUtils.showErrorMessage(R.string.EE_OFFER_DETAIL_ISSUE_SUCCESS, getContext());

                        // This Displayable is inserted at the front of the saved list. A separate
                        // one is built below for the hook and analytics.
                        getWhiteLabelApplication().config.addMyStuffFirst(
                                Displayable.fromObject(message.getLoyaltyScheme()));

                        ((WhiteLabelMainActivity)activity).supportInvalidateOptionsMenu();

                        Displayable item = Displayable.fromObject(message.getLoyaltyScheme());

                        onItemSaved(item);

                        // The +1 here is mirrored by a -1 under the same setting check in the
                        // delete callback.
                        if (getWhiteLabelApplication().preferences.areAllChannelsEnabled()) {
                            // increase the saved items counter
                          getWhiteLabelApplication().updateUnreadWithPush(1);
                        }

                        ((WhiteLabelMainActivity) activity).getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                        getWhiteLabelApplication().eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_SAVED, item);
                        break;
                    // Failure cases only show the message's text or the fallback string; the list
                    // and counter stay unchanged.
                    case FAILED_ALREADY_EXISTS:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_ALREADY_EXISTS, message, getContext());
                        break;
                    case FAILED_NO_CONNECTION:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_NO_CONNECTION, message, getContext());
                        break;
                    case FAILED:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED, message, getContext());
                        break;
                }
            }
        };

        issueOfferCallback = new FragmentMessageListener(this) {
            @Override
            public void handleMessage(Object msg) {
                IssueOfferMessage message = (IssueOfferMessage) msg;
                Logger.tree.log("Issue result:" + message.getType());

                // Unlike the loyalty callback, offer issue and delete results call resetPageState
                // first.
                resetPageState();

                hideProgress();
                issuing = false;

                switch (message.getType()) {
                    case SUCCESS:
                        UiUtils.showErrorMessage(R.string.EE_OFFER_DETAIL_ISSUE_SUCCESS, getContext());

                        getWhiteLabelApplication().config.addMyStuffFirst(
                                Displayable.fromObject(message.getOffer()));

                        ((WhiteLabelMainActivity)activity).supportInvalidateOptionsMenu();

                        Displayable item = Displayable.fromObject(message.getOffer());

                        onItemSaved(item);

                        if (getWhiteLabelApplication().preferences.areAllChannelsEnabled()) {
                            // increase the saved items counter
                            getWhiteLabelApplication().updateUnreadWithPush(1);
                        }

                        ((WhiteLabelMainActivity) activity).getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

                        getWhiteLabelApplication().eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_SAVED, item);
                        break;

                    // Offers report FAILED_ALREADY_ISSUED, which reuses the already-exists string.
                    // They also have unauthorized and not-found cases that loyalty results lack.
                    case FAILED_ALREADY_ISSUED:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_ALREADY_EXISTS, message, getContext());
                        break;
                    case FAILED_NO_CONNECTION:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_NO_CONNECTION, message, getContext());
                        break;
                    case FAILED:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED, message, getContext());
                        break;
                    case FAILED_UNAUTHORIZED:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_UNAUTHORIZED, message, getContext());
                        break;
                    case FAILED_NOT_FOUND:
                        UiUtils.showMessageOrError(R.string.EE_OFFER_DETAIL_ISSUE_FAILED_NOT_FOUND, message, getContext());
                        break;
                }
            }
        };

        // Handles offer delete results. Unlike the issue callbacks, it hides progress and clears
        // the flag at the end.
        deleteOfferCallback = new FragmentMessageListener(this) {
            @Override
            public void handleMessage(Object msg) {
                DeleteOfferMessage message = (DeleteOfferMessage) msg;

                resetPageState();

                Logger.tree.log("Delete result:" + message.getType());
                if (message.getType() == DeleteOfferMessage.Type.SUCCESS) {
                    Displayable item = Displayable.fromObject(message.getOffer());

                    UiUtils.showErrorMessage(R.string.EE_OFFER_DETAIL_DELETE_SUCCESS, getContext());

                    ((WhiteLabelMainActivity)activity).supportInvalidateOptionsMenu();

                    DataStore dataStore = getWhiteLabelApplication().config;
                    // Copying, filtering and writing back all happen under the DataStore lock, so
                    // other code synchronizing on the same object cannot interleave. The edited
                    // copy replaces the "list.mystuff" entry through putListAndNotify.
                    synchronized (dataStore) {
                        Logger.tree.log("Trying to remove mystuff item: " + item);
                        ArrayList myStuff = new ArrayList(dataStore.getMyStuff());
                        Logger.tree.log("After removing mystuff size:" + myStuff.size());
                        Iterator iterator = myStuff.iterator();
                        // Only the first entry where isSameAs holds is removed, so later
                        // duplicates stay. If nothing matches, the list is written back unchanged,
                        // but listeners are still notified.
                        while (iterator.hasNext()) {
                            Displayable candidate = (Displayable) iterator.next();
                            boolean isSame = candidate.isSameAs(item);
                            Logger.tree.log("Comparison: " + candidate + " isSame:" + isSame);
                            if (isSame) {
                                iterator.remove();
                                break;
                            }
                        }
                        Logger.tree.log("After removing mystuff size:" + myStuff.size());
                        dataStore.putListAndNotify("list.mystuff", myStuff);
                    }

                    // A fresh Displayable is built from the message for the hook and analytics.
                    item = Displayable.fromObject(message.getOffer());

                    onItemDeleted(item);

                    // This -1 balances the +1 added by the issue callbacks on success.
                    if (getWhiteLabelApplication().preferences.areAllChannelsEnabled()) {
                        // decrease the saved items counter
                        getWhiteLabelApplication().updateUnreadWithPush(-1);
                    }

                    getWhiteLabelApplication().eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_DELETED, item);

                    ((WhiteLabelMainActivity) activity).getRootView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } else if (message.getType() == DeleteOfferMessage.Type.FAILED_NO_CONNECTION) {
                    // No-connection and plain failure get fixed strings. Any other type shows
                    // nothing but still falls through to the cleanup below.
                    UiUtils.showErrorMessage(R.string.EE_OFFER_DETAIL_DELETE_FAILED_NO_CONNECTION, getContext());
                } else if (message.getType() == DeleteOfferMessage.Type.FAILED) {
                    UiUtils.showErrorMessage(R.string.EE_OFFER_DETAIL_DELETE_FAILED, getContext());
                }

                hideProgress();
                issuing = false;
            }
        };

    }


    @Override
    public void onResume() {
        super.onResume();
        issuing = false;
    }

    /**
     * Logs and records the RESOURCE_SAVE event on every call, even when the call is then ignored
     * because issuing is set. An offer is sent whenever a consumer exists. A loyalty scheme is
     * sent only when it is not already saved. A null item or any other kind clears the flag and
     * sends nothing.
     */
    public final void issueItem(final Displayable item) {
        Logger.tree.log("Executing issue for item: %s", item);

        getWhiteLabelApplication().eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_SAVE, item);

        if (issuing == false) {
            issuing = true;
            if (item != null) {
                if (item.isOffer()) {
                    final Offer offer = (Offer)item.item;
                    onItemIssuing(Displayable.fromObject(offer));

                    // A null consumer means no logged-in user. The flag is cleared before the
                    // dialog so the user can retry after signing in.
                    if (getWhiteLabelApplication().getConsumer() == null) {
                        issuing = false;
                        showNotLoggedIn(Displayable.fromObject(offer));
                        return;
                    }
                    // issuing stays true from here until issueOfferCallback runs.
                    showLoadingIndicator();
                    getBranovanSdk().issueOffer(issueOfferCallback, offer);

                } else if (item.isLoyaltyScheme() && item.isSaved() == false) {
                    final LoyaltyScheme loyaltyScheme = (LoyaltyScheme)item.item;

                    // The hook gets a new Displayable wrapping the scheme, not the caller's item.
                    onItemIssuing(Displayable.fromObject(loyaltyScheme));

                    if (getWhiteLabelApplication().getConsumer() == null) {
                        issuing = false;
                        showNotLoggedIn(Displayable.fromObject(loyaltyScheme));
                        return;
                    }

                    if (item.isSaved() == false) {
                        showLoadingIndicator();
                        // The result arrives in issueLoyaltyCallback, which clears the flag.
                        getBranovanSdk().issueLoyaltyScheme(issueLoyaltyCallback, loyaltyScheme);
                    }
                } else {
                    // Reached for an item that is neither an offer nor an unsaved loyalty scheme,
                    // such as an already saved scheme, so nothing is sent.
                    issuing = false;
                }
            } else {
                // A null item still gets the log line and analytics event above, but sends
                // nothing.
                issuing = false;
            }
        }
    }


}
