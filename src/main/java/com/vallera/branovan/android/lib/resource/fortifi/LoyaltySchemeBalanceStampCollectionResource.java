package com.vallera.branovan.android.lib.resource.fortifi;

import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;

/**
 * One stamp of a loyalty card, the site where it is collected and whether it is.
 */
public class LoyaltySchemeBalanceStampCollectionResource implements LoyaltySchemeBalanceStampCollection {

	private SiteResource site;
	private int stamp;
	private boolean collected;

	@Override
	public SiteResource getSite() {
		return site;
	}

	public void setSite(SiteResource site) {
		this.site = site;
	}

	@Override
	public int getStamp() {
		return stamp;
	}

	public void setStamp(int stamp) {
		this.stamp = stamp;
	}

	@Override
	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}
}
