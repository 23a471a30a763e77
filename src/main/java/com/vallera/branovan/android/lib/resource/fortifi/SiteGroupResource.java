package com.vallera.branovan.android.lib.resource.fortifi;

import com.vallera.branovan.android.sdk.model.SiteGroup;

/**
 * A site group a loyalty scheme belongs to.
 */
public class SiteGroupResource implements SiteGroup {

	private String siteGroupKey;

	@Override
	public String getSiteGroupKey() {
		return siteGroupKey;
	}

	public void setSiteGroupKey(String siteGroupKey) {
		this.siteGroupKey = siteGroupKey;
	}
}
