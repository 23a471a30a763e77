/*
 * Implements Offer by forwarding every getter to the wrapped delegate and returning its result
 * unchanged, so a wrapper answers exactly as the delegate does at the moment of each call. The
 * wrapper keeps no state of its own and adds no null handling, copying or caching of its own.
 * Lists, maps and dates come straight from the delegate.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.location.Location;

import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Rating;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Not final, so subclasses can add members, but every Offer method here is final and cannot be
 * overridden to change what the delegate reports.
 */
public class OfferWrapper implements Offer {
    /**
     * Set once in the constructor and never replaced; a null delegate is accepted there but makes
     * every getter throw NullPointerException.
     */
    public final Offer delegate;

    /**
     * The delegate is stored by reference, so anything it reports differently later shows through
     * the wrapper.
     */
    public OfferWrapper(Offer delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final boolean getAdvert() {
        return this.delegate.getAdvert();
    }

    @Override
    public final Double getAmount() {
        return this.delegate.getAmount();
    }

    @Override
    public final OfferAvailabilities getAvailability() {
        return this.delegate.getAvailability();
    }

    @Override
    public final Double getBalance() {
        return this.delegate.getBalance();
    }

    @Override
    public final Map<String, Blackout> getBlackouts() {
        return this.delegate.getBlackouts();
    }

    @Override
    public final String getCode() {
        return this.delegate.getCode();
    }

    @Override
    public final Date getCreatedOn() {
        return this.delegate.getCreatedOn();
    }

    @Override
    public final String getCurrencyCode() {
        return this.delegate.getCurrencyCode();
    }

    @Override
    public final String getDescription() {
        return this.delegate.getDescription();
    }

    @Override
    public final Date getEnd() {
        return this.delegate.getEnd();
    }

    @Override
    public final String getImageUri() {
        return this.delegate.getImageUri();
    }

    /**
     * getLocation and getLocations each go to their own delegate method; the wrapper does not
     * derive one from the other.
     */
    @Override
    public final Location getLocation() {
        return this.delegate.getLocation();
    }

    @Override
    public final List<Location> getLocations() {
        return this.delegate.getLocations();
    }

    @Override
    public final String getName() {
        return this.delegate.getName();
    }

    @Override
    public final String getOfferKey() {
        return this.delegate.getOfferKey();
    }

    @Override
    public final Rating getOfferRating() {
        return this.delegate.getOfferRating();
    }

    @Override
    public final String getPassbookUrl() {
        return this.delegate.getPassbookUrl();
    }

    @Override
    public final Date getPublishedOn() {
        return this.delegate.getPublishedOn();
    }

    @Override
    public final Site getSite() {
        return this.delegate.getSite();
    }

    @Override
    public final List<String> getSiteGroups() {
        return this.delegate.getSiteGroups();
    }

    @Override
    public final Date getStart() {
        return this.delegate.getStart();
    }

    @Override
    public final OfferStatus getStatus() {
        return this.delegate.getStatus();
    }

    @Override
    public final List<Tag> getTags() {
        return this.delegate.getTags();
    }

    @Override
    public final TermsAndConditions getTermsAndConditions() {
        return this.delegate.getTermsAndConditions();
    }

    @Override
    public final String getTimeZone() {
        return this.delegate.getTimeZone();
    }

    /**
     * Primitive results such as this boolean are returned as is; boxed ones such as the Double
     * from getAmount are null whenever the delegate returns null.
     */
    @Override
    public final boolean getVerificationRequired() {
        return this.delegate.getVerificationRequired();
    }

    @Override
    public final boolean isGiftCard() {
        return this.delegate.isGiftCard();
    }

    @Override
    public final boolean isMultiple() {
        return this.delegate.isMultiple();
    }

    @Override
    public final boolean isRewardOffer() {
        return this.delegate.isRewardOffer();
    }

    @Override
    public final boolean isWithdrawn() {
        return this.delegate.isWithdrawn();
    }
}
