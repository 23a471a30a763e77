/*
 * Plain getters and setters over one field per list, with the SearchResult interface types served
 * by raw casts from the concrete resource lists. Jackson fills it from server JSON, using two
 * custom deserializers for nearby and wallet. setConfigurationMap is the other way to fill the
 * configuration, from a map of stored values. SearchResultClientAdapter reads each getter and
 * writes the results back through the setters.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.incentifi.TagResource;
import com.vallera.branovan.android.lib.resource.util.NearbyDeserializer;
import com.vallera.branovan.android.lib.resource.util.WalletResourceDeserializer;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.Invite;
import com.vallera.branovan.android.sdk.model.SearchResult;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to a search, one list per searched type, or the same answer built from
 * local storage. Nearby items pick their class by "type"; wallet items are read as wallet
 * resources. Types that were not searched stay null.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SearchResultResource implements SearchResult {

	private List<HeroImageResource> heroImages;
	private List<HeroImageResource> welcomeImages;
	private List<HeroImageResource> menuImages;
	private List<TagResource> tags;
	private List<InviteResource> invites;
	private List<SiteResource> sites;
	// The JSON list goes through NearbyDeserializer rather than default mapping, so that class
	// decides what each element becomes.
	@JsonDeserialize(using = NearbyDeserializer.class)
	private List<Object> nearby;
	@JsonDeserialize(using = WalletResourceDeserializer.class)
	private List<Object> wallet;
	private ConfigurationResource configuration;

	@Override
	public List<HeroImage> getHeroImages() {
		// The raw cast hands back the stored list itself, not a copy, so a change made through the
		// returned List<HeroImage> reaches this resource; the same holds for the five
		// interface-typed getters below.
		return (List) heroImages;
	}

	public void setHeroImages(List<HeroImageResource> heroImages) {
		this.heroImages = heroImages;
	}

	@Override
	public List<HeroImage> getWelcomeImages() {
		return (List) welcomeImages;
	}

	public void setWelcomeImages(List<HeroImageResource> welcomeImages) {
		this.welcomeImages = welcomeImages;
	}

	@Override
	public List<HeroImage> getMenuImages() {
		return (List) menuImages;
	}

	public void setMenuImages(List<HeroImageResource> menuImages) {
		this.menuImages = menuImages;
	}

	@Override
	public List<Tag> getTags() {
		return (List) tags;
	}

	public void setTags(List<TagResource> tags) {
		this.tags = tags;
	}

	@Override
	public List<Invite> getInvites() {
		return (List) invites;
	}

	public void setInvites(List<InviteResource> invites) {
		this.invites = invites;
	}

	@Override
	public List<Site> getSites() {
		return (List) sites;
	}

	public void setSites(List<SiteResource> sites) {
		this.sites = sites;
	}

	@Override
	public List<Object> getNearby() {
		return nearby;
	}

	// Stores the list as given; SearchResultClientAdapter passes its converted copy here.
	public void setNearby(List<Object> nearby) {
		this.nearby = nearby;
	}

	@Override
	public List<Object> getWallet() {
		return wallet;
	}

	public void setWallet(List<Object> wallet) {
		this.wallet = wallet;
	}

	@Override
	public ConfigurationResource getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ConfigurationResource configuration) {
		this.configuration = configuration;
	}

	/**
	 * Sets the configuration from its stored values.
	 */
	public void setConfigurationMap(Map<String, Object> values) {
		// Writes the same field as setConfiguration, so whichever is called last wins. A null map
		// is passed to the ConfigurationResource constructor as is.
		this.configuration = new ConfigurationResource(values);
	}
}
