/*
 * Wraps an offer, loyalty scheme or site in one object so screens can ask for its name, image,
 * location, key and saved state without checking the type themselves. fromObject is the checked
 * entry point: it unwraps nested wrappers and returns null for any other type, and copy and
 * withSite build on it. Each accessor tests the item's class with isOffer, isLoyaltyScheme or
 * isSite, casts, and reads the matching model field, falling back to null or an empty list.
 * buildDisplayables turns a list of sites into the site wrappers to show for this item. isSameAs
 * and matches compare two wrappers by their keys.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;

import results.ActionResult;
import util.CollectionsUtils;
import logging.Logger2;

import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper for objects that can be shown on the UI as offers, loyalty schemes or sites.
 */
public final class Displayable implements Serializable {

    /**
     * Offer, loyalty scheme or site to display.
     */
    public final Object item;

    /**
     * Site attached by withSite.
     */
    public Site site;

    /**
     * Create a copy of the displayable
     */
    public static Displayable copy(final Displayable original) {
        // Rebuilds through fromObject, so only the item is carried over. The site field is not
        // copied, and an item of an unsupported type gives null.
        return original != null ? Displayable.fromObject(original.item) : null;
    }

    /**
     * Returns a new wrapper of the same item with site set and leaves original unchanged. Gives
     * null when original is null or its item is not an offer, scheme or site.
     */
    public static Displayable withSite(final Displayable original, final Site site) {
        final Displayable display = Displayable.copy(original);
        if (display != null) {
            display.site = site;
        }
        return display;
    }

    /**
     * Wrap the item as it is; the factory method also checks its type.
     *
     * @param item item to show
     */
    public Displayable(final Object item) {
        this.item = item;
    }

    /**
     * Create from an offer, loyalty scheme or site.
     *
     * @param item object to use
     * @return displayable instance or null if the object cannot be used as a displayable
     */
    public static Displayable fromObject(final Object item) {
        if (item != null) {
            if (item instanceof Displayable) {
                // A wrapper passed in is unwrapped recursively, so fromObject(fromObject(offer))
                // still wraps the offer itself and never a Displayable.
                return Displayable.fromObject(((Displayable) item).item);
            }

            // isAssignableFrom accepts subclasses of each model type. The three branches differ
            // only in their check, since the constructor stores the item as it is.
            if (Offer.class.isAssignableFrom(item.getClass())) {
                return new Displayable(item);

            } else if (LoyaltyScheme.class.isAssignableFrom(item.getClass())) {
                return new Displayable(item);

            } else if (Site.class.isAssignableFrom(item.getClass())) {
                return new Displayable(item);
            }

            // Any other type is logged here and falls through to the null return.
            Logger2.log.warn("Cannot create displayable from class:" + item + " not implemented?");

        } else {
            Logger2.log.warn("Cannot create resource displayable for null item!");
        }

        return null;
    }

    /**
     * Each type test is false for a null item, so the type-switching accessors below skip to their
     * fallback value.
     */
    public final boolean isLoyaltyScheme() {
        return item != null && LoyaltyScheme.class.isAssignableFrom(item.getClass());
    }

    public final boolean isOffer() {
        return item != null && Offer.class.isAssignableFrom(item.getClass());
    }

    public final boolean isSite() {
        return item != null && Site.class.isAssignableFrom(item.getClass());
    }

    /**
     * True only for an offer whose advert flag is set; schemes and sites are never adverts here.
     */
    public final boolean isAdvert() {
        if (!isOffer()) {
            return false;
        }
        Offer offer = (Offer) item;
        return offer.getAdvert();
    }

    public final Location getLocation() {
        if (isOffer()) {
            return ((Offer) item).getLocation();
        } else if (isLoyaltyScheme()) {
            return ((LoyaltyScheme) item).getLocation();
        } else if (isSite()) {
            return ((Site) item).getLocation();
        }
        return null;
    }

    /**
     * Never returns null. Offers and schemes give their own location lists, and a site gives a
     * one-element list of its single location. A missing list or site location becomes an empty
     * list.
     */
    public final List<Location> getLocations() {
        List<Location> locations = null;
        if (isOffer()) {
            locations = ((Offer) item).getLocations();
        } else if (isLoyaltyScheme()) {
            locations = ((LoyaltyScheme) item).getLocations();
        } else if (isSite()) {
            final Location location = getLocation();
            if (location != null) {
                locations = Collections.singletonList(location);
            }
        }
        if (locations == null) {
            locations = Collections.emptyList();
        }
        return locations;
    }

    /**
     * Picks the image field of each type: the offer's image URI, the scheme's card image URL or
     * the site's image URL. Gives null for anything else or when the field is unset.
     */
    public final String getImageUrl2() {
        String imageUrl = null;
        if (isOffer()) {
            imageUrl = ((Offer) item).getImageUri();
        }
        if (isLoyaltyScheme()) {
            imageUrl = ((LoyaltyScheme) item).getCardImageUrl();
        } else if (isSite()) {
            imageUrl = ((Site) item).getImageUrl();
        }
        return imageUrl;
    }

    /**
     * Gives an offer's code, or for a scheme the transaction id of its loyalty points balance when
     * one exists. Sites and other items give null.
     */
    public final String getCode2() {
        String code = null;
        if (isOffer()) {
            code = ((Offer) item).getCode();
        } else if (isLoyaltyScheme()) {
            final LoyaltySchemeBalance balance = ((LoyaltyScheme) item).getLoyaltyPoints();
            if (balance != null)
                code = balance.getTransactionId();
        }
        return code;
    }

    public final String getName() {
        if (isOffer()) {
            return ((Offer) item).getName();
        }
        if (isLoyaltyScheme()) {
            return ((LoyaltyScheme) item).getName();
        }
        if (isSite()) {
            return ((Site) item).getName();
        }
        return null;
    }

    /**
     * The terms and conditions of an offer or loyalty scheme; null for a site or when absent.
     */
    public final TermsAndConditions getDetails() {
        if (isOffer()) {
            return ((Offer) item).getTermsAndConditions();
        } else if (isLoyaltyScheme()) {
            return ((LoyaltyScheme) item).getTermsAndConditions();
        }
        return null;
    }

    /**
     * A site item is its own site, which lets buildDisplayables fall back to it.
     */
    public final Site getItemSite() {
        if (isOffer()) {
            return ((Offer) item).getSite();
        } else if (isLoyaltyScheme()) {
            return ((LoyaltyScheme) item).getSite();
        } else if (isSite()) {
            return (Site) item;
        }
        return null;
    }

    /**
     * Returns the type-specific key that hasSameKey compares. An item of another type logs a
     * warning and gives null.
     */
    public final String getKey() {
        if (isOffer()) {
            return ((Offer) item).getOfferKey();
        } else if (isLoyaltyScheme()) {
            return ((LoyaltyScheme) item).getLoyaltySchemeKey();
        } else if (isSite()) {
            return ((Site) item).getSiteKey();
        }
        Logger2.log.warn("unhandled object type: " + item.getClass() + " cannot return key, might cause errors");
        return null;
    }

    /**
     * Check if item has the key supplied as item
     *
     * @param item displayable item to check key against
     * @return true if the key is the same as this item's key
     */
    public final boolean hasSameKey(Displayable item) {
        // Calls equals on this wrapper's key, so that key must not be null. The other key may be
        // null and then compares false.
        return getKey().equals(item.getKey());
    }

    /**
     * Chooses which sites to show for this item, capped at maxResults. When the offer or scheme
     * has no site groups, the nearest sites from the list are used; otherwise sites are matched to
     * the item's locations. Example: with maxResults 3, no site groups and five sites, the three
     * nearest to userlocation are returned.
     */
    public final List<Displayable> buildDisplayables(final int maxResults,
                                                     final List<Site> sites,
                                                     final Location userlocation) {
        // maxResults is only the initial capacity here; the caps are applied in each branch below.
        final List<Displayable> displayables = new ArrayList<>(maxResults);

        //if there are no site groups, show the nearest sites
        boolean applyMaxDistanceFilter = (isLoyaltyScheme() && (((LoyaltyScheme) item).getSiteGroups() == null || ((LoyaltyScheme) item).getSiteGroups().size() == 0))
                || (isOffer() && (((Offer) item).getSiteGroups() == null || ((Offer) item).getSiteGroups().size() == 0));
        if (applyMaxDistanceFilter) {
            final List<Displayable> results = ActionResult.toDisplayables(sites);
            DistanceFormatter.sortByDistance(results, userlocation);
            for (int i = 0; i < maxResults && i < results.size(); i++) {
                displayables.add(results.get(i));
            }
            // If no sites were taken, for example because the sites list is empty, the item's own
            // site is shown instead when it has one.
            if (displayables.isEmpty()) {
                final Site mainSite = getItemSite();
                if (mainSite != null) {
                    displayables.add(Displayable.fromObject(mainSite));
                }
            }
        } else {
            //if site groups specific, try and find a matching site
            if (getLocations().isEmpty() && getItemSite() != null) {
                // An item with no locations but a site of its own shows just that site and ignores
                // the sites list.
                displayables.add(Displayable.fromObject(getItemSite()));
            } else {
                // Indexes every supplied site by a latitude,longitude string. When two sites share
                // a point, the later one in the list holds the key.
                final Map<String, Displayable> matchMap = new HashMap<>();
                for (final Site site : sites) {
                    final Displayable site2 = Displayable.fromObject(site);
                    if (site2 != null) {
                        for (final Location location : site2.getLocations()) {
                            // Matching uses the exact text of the coordinates: for example 51.5
                            // and -0.1 give the key "51.5,-0.1". A location that differs in any
                            // digit finds no site.
                            final String key = String.format("%s,%s", location.getLatitude(), location.getLongitude());
                            matchMap.put(key, site2);
                        }
                    }
                }
                final List<Displayable> targetDisplayables = new ArrayList<>();
                // Each of this item's locations that hits the index adds its site, so two equal
                // locations add the same site twice.
                for (final Location location : getLocations()) {
                    final String key = String.format("%s,%s", location.getLatitude(), location.getLongitude());
                    final Displayable entry = matchMap.get(key);
                    if (entry != null) {
                        final Site match = entry.getItemSite();
                        targetDisplayables.add(Displayable.fromObject(match));
                    }
                }
                // Sorting comes before capping so the nearest matches are kept. With maxResults 2
                // and three matches, subList keeps the two nearest.
                DistanceFormatter.sortByDistance(targetDisplayables, userlocation);
                // include max results only
                if (targetDisplayables.size() > maxResults) {
                    displayables.addAll(targetDisplayables.subList(0, maxResults));
                } else {
                    displayables.addAll(targetDisplayables);
                }
            }
        }

        return displayables;
    }

    /**
     * Compares by keys rather than object equality. Offers match on transaction id when both have
     * one, on offer key when neither has one, and never when only one has one. If both offers name
     * a site, the site keys must match too. Schemes compare scheme keys and sites compare site
     * keys, and wrappers of different types are never the same.
     */
    public final boolean isSameAs(final Displayable other) {
        boolean isSame = false;
        if (isOffer() && other.isOffer()) {
            final Offer offer1 = (Offer) item;
            final Offer offer2 = (Offer) other.item;
            if (offer1 != null && offer2 != null) {
                final String id1 = offer1.getTransactionId();
                final String id2 = offer2.getTransactionId();
                isSame = (id1 != null && id2 != null) ? id1.equals(id2) : (id1 == null && id2 == null
                        && offer1.getOfferKey().equals(offer2.getOfferKey()));

                if (isSame && offer1.getSite() != null && offer2.getSite() != null) {
                    isSame = offer1.getSite().getSiteKey().equals(offer2.getSite().getSiteKey());
                }
                Logger2.log.debug("Comparing:" + offer1.getName() + " vs " + offer2.getName() + " result:" + isSame);
            }
        } else if (isLoyaltyScheme() && other.isLoyaltyScheme()) {
            final LoyaltyScheme scheme1 = (LoyaltyScheme) item;
            final LoyaltyScheme scheme2 = (LoyaltyScheme) other.item;
            if (scheme1 != null && scheme2 != null) {
                isSame = scheme1.getLoyaltySchemeKey().equals(scheme2.getLoyaltySchemeKey());
            }
        } else if (isSite() && other.isSite()) {
            final Site site1 = getItemSite();
            final Site site2 = other.getItemSite();
            final String id1 = site1.getSiteKey();
            final String id2 = site2.getSiteKey();
            isSame = (id1.equals(id2));
        }
        Logger2.log.debug("isSame: " + this + " other:" + other + " res:" + isSame);
        return isSame;
    }

    /**
     * Looser than isSameAs for offers. When either transaction id is missing it falls back to the
     * offer keys, and the sites are not compared. Any other pair is passed to isSameAs.
     */
    public final boolean matches(final Displayable other) {
        return (this.isOffer() && other.isOffer())
                ? (((Offer) this.item).getTransactionId() != null && ((Offer) other.item).getTransactionId() != null)
                ? ((Offer) this.item).getTransactionId().equals(((Offer) other.item).getTransactionId())
                : ((Offer) this.item).getOfferKey().equals(((Offer) other.item).getOfferKey())
                : this.isSameAs(other);
    }

    /**
     * An offer's saved state comes from CollectionsUtils.isOfferSaved. A scheme counts as saved
     * when it has a loyalty points balance, and sites are never saved.
     */
    public final boolean isSaved() {
        if (isOffer()) {
            final Offer offer = (Offer) item;
            return CollectionsUtils.isOfferSaved(offer);
        } else if (isLoyaltyScheme()) {
            final LoyaltySchemeBalance points = ((LoyaltyScheme) item).getLoyaltyPoints();
            return points != null;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        // Used in the debug log of isSameAs. The saved flag is appended for every type, so
        // building this text calls isSaved.
        StringBuilder text = new StringBuilder();
        if (isOffer()) {
            final Offer offer = (Offer) item;
            text.append("Displayable Offer: [");
            text.append("name: ").append(offer.getName());
            text.append("transId: ").append(offer.getTransactionId());
            text.append(" key: ").append(offer.getOfferKey());
            text.append(" status: ").append(offer.getStatus());

        } else if (isLoyaltyScheme()) {
            final LoyaltyScheme scheme = (LoyaltyScheme) item;
            text.append("Displayable LoyaltyScheme: [");
            text.append("name: ").append(scheme.getName());

        } else if (isSite()) {
            final Site site = (Site) item;
            text.append("Displayable Site: [");
            text.append("name: ").append(site.getName());
        }
        text.append(" saved: ").append(isSaved());
        text.append("]");

        return text.toString();
    }
}
