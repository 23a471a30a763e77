/*
 * Binds a loyalty scheme or offer item to a card view holder: it formats validity and distance
 * text, builds an address line from configured site field names, and sets up the card's floating
 * button, point counter and stamp counter. setupOptIn is the main path; it reads the item's state,
 * picks which counter or button to show, and attaches an issue or delete click listener when the
 * fragment is an OfferIssueFragment. The nested listeners hold that fragment weakly and call back
 * into it on click, and the delete path is guarded by the fragment's issuing flag.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Site;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui.OfferIssueFragment;
import timber.log.Timber;

public final class LoyaltyCardBinder {

    public final ResourceCardViewHolder viewHolder;
    public final WeakReference<Fragment> fragmentRef;

    public final WhiteLabelApplication application;
    public final Displayable item;

    /**
     * The fragment must already be attached to an activity, because its application is read
     * through getActivity() here; only a weak reference to the fragment itself is kept.
     */
    public LoyaltyCardBinder(final ResourceCardViewHolder viewHolder, final Displayable item, final Fragment fragment) {
        this.viewHolder = viewHolder;
        this.fragmentRef = new WeakReference<>(fragment);
        this.application = (WhiteLabelApplication) fragment.getActivity().getApplication();
        this.item = item;
    }

    /**
     * Returns a label for the time left until expiringDate, or null once the date has passed.
     * Example: 30 hours left gives 30h / 24h = 1, so "1 " plus the singular day-left string; 10
     * days left is past the seven-day limit and gives the date as dd/MM/yyyy.
     */
    public static String formatValidityText(final Context context, final Date expiringDate) {

        final long diff = expiringDate.getTime() - new Date().getTime();
        if (diff >= 0) {
            // less than 1 day ? "Today"
            if (diff < 86400000L) {
                return TextHelper.getThemeString(context, R.string.EE_VALIDITY_TODAY);
            } else { // one or more days left
                // Integer division rounds down, so 6 days and 23 hours counts as 6 days.
                final int diffDays = (int) (diff / 86400000L);

                // less or equal 7 days ? "X day(s) left"
                if (diffDays <= 7) {
                    final String dayLeft = TextHelper.getThemeString(context, R.string.EE_VALIDITY_DAY_LEFT);
                    final String daysLeft = TextHelper.getThemeString(context, R.string.EE_VALIDITY_DAYS_LEFT);
                    return diffDays == 1 ? diffDays + " " + dayLeft : diffDays + " " + daysLeft;
                }

                // otherwise the date as DD/MM/YYYY
                return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(expiringDate);
            }
        }
        // A negative diff means the expiry date is already past, and callers get null rather than
        // text.
        return null;

    }

    /**
     * Returns null when the formatter gives no distance for the location; otherwise the distance
     * and the unit label joined by a space.
     */
    public final String buildLocationText(final WhiteLabelApplication application, final Location location) {
        final String formattedDistance = DistanceFormatter.formatDistanceFromCurrent(application, location);
        return formattedDistance != null ? new StringBuilder(formattedDistance).append(" ").append(DistanceFormatter.getDistanceUnitLabel(application)).toString() : null;
    }

    /**
     * Joins the site values named in customFieldNames with ", ", in the order given, skipping
     * unknown names and null values. Example: ["site.name", "site.address.city"] with a null city
     * first yields "Name, ", which the trim below turns into "Name". Any exception, such as from a
     * null site, address or field name, is logged and gives an empty string.
     */
    public final String buildCardFieldText(final Site site, final String[] customFieldNames) {
        // Index of the last name; no separator is appended after the value found at this position.
        final int fieldNamesLength = customFieldNames.length - 1;
        final StringBuilder cardFieldText = new StringBuilder();

        try {
            for (int i = 0; i < customFieldNames.length; i++) {
                final String fieldName = customFieldNames[i];

                final int fieldIndex;
                // Maps each supported name to a case number; any other name gets -1, which matches
                // no case in the next switch and so adds nothing.
                switch (fieldName) {
                    case "site.name":
                        fieldIndex = 0;
                        break;
                    case "site.address.addressline1":
                        fieldIndex = 1;
                        break;
                    case "site.address.addressline2":
                        fieldIndex = 2;
                        break;
                    case "site.address.city":
                        fieldIndex = 3;
                        break;
                    case "site.address.postcode":
                        fieldIndex = 4;
                        break;
                    default:
                        fieldIndex = -1;

                }

                switch (fieldIndex) {
                    case 0:
                        if (site.getName() != null) {
                            cardFieldText.append(site.getName());
                            cardFieldText.append(i == fieldNamesLength ? "" : ", ");
                        }
                        break;

                    case 1:
                        if (site.getAddress().getAddressLineOne() != null) {
                            cardFieldText.append(site.getAddress().getAddressLineOne());
                            cardFieldText.append(i == fieldNamesLength ? "" : ", ");
                        }
                        break;

                    case 2:
                        if (site.getAddress().getAddressLineTwo() != null) {
                            cardFieldText.append(site.getAddress().getAddressLineTwo());
                            cardFieldText.append(i == fieldNamesLength ? "" : ", ");
                        }
                        break;
                    case 3:
                        if (site.getAddress().getCity() != null) {
                            cardFieldText.append(site.getAddress().getCity());
                            cardFieldText.append(i == fieldNamesLength ? "" : ", ");
                        }
                        break;
                    case 4:
                        if (site.getAddress().getPostCode() != null) {
                            cardFieldText.append(site.getAddress().getPostCode());
                            cardFieldText.append(i == fieldNamesLength ? "" : ", ");
                        }
                        break;

                }
            }

            // Drops the trailing separator left when the final names were unknown or had null
            // values.
            if (cardFieldText.length() >= 2 && cardFieldText.lastIndexOf(", ") == cardFieldText.length() - 2) {
                cardFieldText.setLength(cardFieldText.length() - 2);
            }
            return cardFieldText.toString();

        } catch (final Exception ex) {
            Timber.d("Exception caught while getting customised card field text: " + ex);
            return "";
        }

    }

    /**
     * Configures the card's button and counters for the current item. The branches are tried in
     * order: point counter, stamp counter, direct opt-in button, and otherwise a plain button
     * shown only for saved items.
     */
    public final void setupOptIn(final Fragment fragment) {
        final Context context = viewHolder.itemView.getContext();
        final Resources resources = context.getResources();
        // This boolean resource decides whether the direct opt-in branch is used at all.
        final boolean directOptInEnabled = resources.getBoolean(R.bool.directOptinButton);

        Timber.d("Setting up opt-in for: " + item + "directOptInEnabled: " + directOptInEnabled);

        // Clears the button image, both counters and the description first, so only the branch
        // taken below decides what ends up visible.
        viewHolder.fab.setImageDrawable(null);
        viewHolder.stampCounterContainer.setVisibility(View.GONE);
        viewHolder.pointCounterContainer.setVisibility(View.GONE);
        viewHolder.fab.setContentDescription(null);

        // A saved POINT scheme with a non-surprise collection type satisfies both flags; the point
        // counter wins because it is tested first.
        final boolean showPointCounter = item.isLoyaltyScheme() && item.isSaved() && ((LoyaltyScheme) item.item).getType() == LoyaltyScheme.Type.POINT;
        final boolean showStampCounter = item.isLoyaltyScheme() && item.isSaved() && ((LoyaltyScheme) item.item).getCollectionType() != LoyaltySchemeCollectionType.SURPRISE;
        if (showPointCounter) {
            final int points = ((LoyaltyScheme) item.item).getLoyaltyPoints().getPointsTotal();
            viewHolder.pointCounterContainer.setVisibility(View.VISIBLE);
            viewHolder.pointCounterCount.setVisibility(View.VISIBLE);
            // totals above 999 are shown as "999+"
            if (points <= 999) {
                viewHolder.pointCounterCount.setText(String.valueOf(points));
            } else {
                viewHolder.pointCounterCount.setText(String.format("%s+", 999));
            }
            // The last argument tells bindOptButton whether the application currently has a
            // consumer.
            application.sessionTimer.bindOptButton(viewHolder.pointCounterIcon, item, application.getConsumer() != null);

        } else if (showStampCounter) {
            showStamps((LoyaltyScheme) item.item);
            application.sessionTimer.bindOptButton(viewHolder.stampCounterContainer, item, application.getConsumer() != null);

        } else if (directOptInEnabled) {

            if (!(item.isOffer() && ((Offer) item.item).isRewardOffer()) && item.isLoyaltyScheme()
                    && item.isSaved() && ((LoyaltyScheme) item.item).getCollectionType() == LoyaltySchemeCollectionType.SURPRISE) {
                // no action for surprise-collection schemes
            }

            // The click listeners call back into OfferIssueFragment, so the button is wired only
            // for that fragment type; any other fragment just gets an empty button image.
            if (OfferIssueFragment.class.isAssignableFrom(fragment.getClass())) {
                View.OnClickListener onClickListener;

                final OfferIssueFragment offerIssueFragment = (OfferIssueFragment) fragment;
                // Saved items get a delete action and unsaved items an issue action; the listener
                // is attached only after the advert check below.
                if (item.isSaved()) {
                    onClickListener = new DeleteClickListener(offerIssueFragment, item);
                } else {
                    onClickListener = new OpenClickListener(offerIssueFragment, item);
                }

                int fabIconRID;
                if (item.isLoyaltyScheme() && item.isSaved()) {
                    if (((LoyaltyScheme) item.item).getCollectionType() == LoyaltySchemeCollectionType.SURPRISE) {
                        fabIconRID = R.drawable.ic_loyalty_white_48dp;
                        ImageLoader.loadResourceImageForFragment(fragment, fabIconRID, viewHolder.fab);
                    } else {
                        showStamps((LoyaltyScheme) item.item);
                        viewHolder.fab.setImageDrawable(null);
                    }

                } else {
                    viewHolder.fab.show();

                    // Unsaved loyalty schemes show an outlined heart and route the button through
                    // the session timer's opt binding.
                    if (item.isLoyaltyScheme()) {
                        application.sessionTimer.bindOptButton(viewHolder.fab, item, application.getConsumer() != null);
                        fabIconRID = R.drawable.ic_favorite_border_white_48dp;
                        ImageLoader.loadResourceImageForFragment(fragment, fabIconRID, viewHolder.fab);

                    } else if (item.isOffer()) {
                        // Reward offers keep the loyalty icon and are not bound for opting in;
                        // other offers show a filled heart when saved and an outlined one when
                        // not.
                        fabIconRID = R.drawable.ic_loyalty_white_48dp;
                        if (!((Offer) item.item).isRewardOffer()) {
                            application.sessionTimer.bindOptButton(viewHolder.fab, item, application.getConsumer() != null);
                            fabIconRID = item.isSaved() ? R.drawable.ic_favorite_white_48dp : R.drawable.ic_favorite_border_white_48dp;
                        }
                        ImageLoader.loadResourceImageForFragment(fragment, fabIconRID, viewHolder.fab);

                    } else {
                        Timber.w("Condition check failed... cannot choose proper fab icon");
                    }
                }

                // Adverts never show the button: it is hidden and the method returns before any
                // click listener is attached.
                if (item.isAdvert()) {
                    viewHolder.fab.setVisibility(View.GONE);
                    return;
                } else {
                    viewHolder.fab.setVisibility(View.VISIBLE);
                }

                viewHolder.fab.show();
                viewHolder.fab.setOnClickListener(onClickListener);

            } else {
                viewHolder.fab.setImageDrawable(null);
            }

        } else {
            Timber.d("Displayable is saved:" + item.isSaved());
            // Without direct opt-in the button is only a saved marker, visible for saved items and
            // hidden otherwise, and no listener is set here.
            viewHolder.fab.setVisibility(item.isSaved() ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Shows the stamp counter as progress.pointsTotal over progress.highestTierPoints, both from
     * LoyaltySchemeProgress; for example 3 against 10 sets the count text to "3" and the total
     * text to "10".
     */
    public final void showStamps(final LoyaltyScheme loyaltyScheme) {
        Timber.d("Balance points: %s", loyaltyScheme.getLoyaltyPoints());

        final LoyaltySchemeProgress progress = LoyaltySchemeProgress.of(loyaltyScheme);
        final int activePointCount = progress.pointsTotal;
        final int pointsToGo = progress.highestTierPoints;
        viewHolder.stampCounterContainer.setVisibility(View.VISIBLE);
        viewHolder.stampCounterCount.setVisibility(View.VISIBLE);
        viewHolder.stampCounterTotal.setVisibility(View.VISIBLE);
        Timber.d("Setting stamp count:" + activePointCount + " / " + pointsToGo);
        viewHolder.stampCounterCount.setText(String.valueOf(activePointCount));
        viewHolder.stampCounterTotal.setText(String.valueOf(pointsToGo));

    }

    /**
     * A click listener that issues a loyalty scheme or offer.
     */
    public static final class OpenClickListener implements View.OnClickListener {

        /**
         * Held weakly so a listener left on a card does not keep the fragment in memory; once the
         * fragment is collected, a click does nothing.
         */
        public final WeakReference<OfferIssueFragment> fragmentRef;
        public final Displayable item;

        public OpenClickListener(final OfferIssueFragment fragment, final Displayable displayable) {
            this.item = displayable;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(final View v) {
            final OfferIssueFragment fragment = fragmentRef.get();

            if (fragment != null && item != null) {
                fragment.issueItem(item);
            }
        }
    }

    /**
     * A click listener that deletes an offer.
     */
    public static final class DeleteClickListener implements View.OnClickListener {

        public final WeakReference<OfferIssueFragment> fragmentRef;
        public final Displayable item;

        public DeleteClickListener(final OfferIssueFragment fragment, final Displayable displayable) {
            this.item = displayable;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Logs the delete event on every click that finds a live fragment, before the issuing
         * check. Only non-reward offers are deleted; other items, or a click while the fragment is
         * already issuing, do nothing further.
         */
        @Override
        public void onClick(final View v) {
            final OfferIssueFragment fragment = fragmentRef.get();

            if (fragment != null && item != null) {
                Timber.d("Executing delete for item: %s", item);
                fragment.getWhiteLabelApplication().eventTracker.logEvent(AnalyticsTracker.AnalyticsEvent.RESOURCE_DELETE, item);

                if (!fragment.issuing) {
                    if (item.isOffer()) {
                        if (!((Offer) item.item).isRewardOffer()) {
                            fragment.showLoadingIndicator();
                            // Setting the fragment's issuing flag makes later clicks skip the
                            // delete while this request runs; the result goes to the fragment's
                            // deleteOfferCallback.
                            fragment.issuing = true;
                            fragment.onItemBound(item);
                            fragment.getBranovanSdk().deleteOffer(fragment.deleteOfferCallback, ((Offer) item.item));
                        }
                    }

                }
            }
        }
    }

}
