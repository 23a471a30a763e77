/*
 * Binds one image entry from JSON into a bean behind the HeroImage interface. Two custom
 * deserializers turn the screen and display mode text into their enum types. The nested settings
 * bind to HeroImageSettingsResource, whose dataCapture in turn binds to DataCaptureResource, so
 * one entry reads as a small tree of beans.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.util.HeroImageDisplayModeDeserializer;
import com.vallera.branovan.android.lib.resource.util.HeroImageScreenDeserializer;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.HeroImageDisplayMode;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

/**
 * A hero, welcome or menu image, as searched and stored under "heroimages", "welcomeimages" and
 * "menuimages". An unknown screen reads as null and an unknown display mode as DEFAULT.
 */
public class HeroImageResource implements HeroImage {

	private String heroImageKey;
	private String imageUrl;
	private String secondaryImageUrl;
	@JsonDeserialize(using = HeroImageScreenDeserializer.class)
	private HeroImageScreen screen;
	private String resource;
	private String screenTitle;
	/**
	 * post is a primitive boolean, so an entry without it reads as false.
	 */
	private boolean post;
	/**
	 * order is a primitive int, so an entry without it reads as 0, which cannot be told from an
	 * explicit 0.
	 */
	private int order;
	@JsonDeserialize(using = HeroImageDisplayModeDeserializer.class)
	private HeroImageDisplayMode displayMode = HeroImageDisplayMode.DEFAULT;
	/**
	 * Null when the entry carries no verification method; no default is set here.
	 */
	private HeroVerificationMethod verificationMethod;
	private HeroImageSettingsResource settings;

	@Override
	public String getHeroImageKey() {
		return heroImageKey;
	}

	public void setHeroImageKey(String heroImageKey) {
		this.heroImageKey = heroImageKey;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String getSecondaryImageUrl() {
		return secondaryImageUrl;
	}

	public void setSecondaryImageUrl(String secondaryImageUrl) {
		this.secondaryImageUrl = secondaryImageUrl;
	}

	@Override
	public HeroImageScreen getScreen() {
		return screen;
	}

	public void setScreen(HeroImageScreen screen) {
		this.screen = screen;
	}

	@Override
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	@Override
	public String getScreenTitle() {
		return screenTitle;
	}

	public void setScreenTitle(String screenTitle) {
		this.screenTitle = screenTitle;
	}

	@Override
	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public HeroImageDisplayMode getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(HeroImageDisplayMode displayMode) {
		this.displayMode = displayMode;
	}

	@Override
	public HeroVerificationMethod getVerificationMethod() {
		return verificationMethod;
	}

	public void setVerificationMethod(HeroVerificationMethod verificationMethod) {
		this.verificationMethod = verificationMethod;
	}

	@Override
	public HeroImageSettingsResource getSettings() {
		return settings;
	}

	/**
	 * Because this setter takes the concrete class, a nested settings object binds straight to
	 * HeroImageSettingsResource with no type hint.
	 */
	public void setSettings(HeroImageSettingsResource settings) {
		this.settings = settings;
	}
}
