package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;

import java.util.ArrayList;
import java.util.List;

import branovan.BranovanUtils;

/**
 * The search result handed to the app: nearby offers become Offer, wallet deliveries become Offer
 * and wallet balances become their LoyaltyScheme with the balance attached. Other items and every
 * other list are passed on as they are. The balances are detached from their scheme in place,
 * once, when the adapter is built.
 */
public class SearchResultClientAdapter extends SearchResultResource {

	@SuppressWarnings({"unchecked", "rawtypes"})
	public SearchResultClientAdapter(SearchResultResource resource) {
		setHeroImages((List) resource.getHeroImages());
		setWelcomeImages((List) resource.getWelcomeImages());
		setMenuImages((List) resource.getMenuImages());
		setTags((List) resource.getTags());
		setInvites((List) resource.getInvites());
		setSites((List) resource.getSites());
		setConfiguration(resource.getConfiguration());
		setNearby(toClientNearby(resource.getNearby()));
		setWallet(toClientWallet(resource.getWallet()));
	}

	private static List<Object> toClientNearby(List<Object> nearby) {
		if (nearby == null) {
			return null;
		}
		List<Object> result = new ArrayList<>();
		for (Object item : nearby) {
			if (item instanceof OfferResource) {
				result.add(new BranovanUtils.ResourceOffer((OfferResource) item));
			} else {
				result.add(item);
			}
		}
		return result;
	}

	private static List<Object> toClientWallet(List<Object> wallet) {
		if (wallet == null) {
			return null;
		}
		List<Object> result = new ArrayList<>();
		for (Object item : wallet) {
			if (item instanceof OfferDeliveryResource) {
				result.add(BranovanUtils.fromDelivery((OfferDeliveryResource) item));
			} else if (item instanceof LoyaltySchemeBalanceResource
					&& ((LoyaltySchemeBalanceResource) item).getLoyaltyScheme() != null) {
				result.add(BranovanUtils.detachScheme((LoyaltySchemeBalanceResource) item));
			} else {
				result.add(item);
			}
		}
		return result;
	}
}
