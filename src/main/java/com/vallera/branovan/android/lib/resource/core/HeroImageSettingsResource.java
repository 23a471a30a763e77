/*
 * Holds the overlay text, its colours and alignment, and the optional data capture block for one
 * hero image, as a mutable bean behind HeroImageSettings. Each getter returns what its setter
 * stored.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.HeroImageSettings;

/**
 * Text and data capture settings of a hero image.
 */
public class HeroImageSettingsResource implements HeroImageSettings {

	private String textOnImage;
	/**
	 * Colours and alignments stay as the raw text received. Nothing here parses or checks them, so
	 * a bad value shows up only where it is used.
	 */
	private String textColour;
	private String textAlign;
	private String verticalAlign;
	private String backgroundColour;
	private DataCaptureResource dataCapture;

	@Override
	public String getTextOnImage() {
		return textOnImage;
	}

	public void setTextOnImage(String textOnImage) {
		this.textOnImage = textOnImage;
	}

	@Override
	public String getTextColour() {
		return textColour;
	}

	public void setTextColour(String textColour) {
		this.textColour = textColour;
	}

	@Override
	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	@Override
	public String getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(String verticalAlign) {
		this.verticalAlign = verticalAlign;
	}

	@Override
	public String getBackgroundColour() {
		return backgroundColour;
	}

	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	/**
	 * Returns the concrete DataCaptureResource, which is null when the entry has no data capture
	 * block.
	 */
	@Override
	public DataCaptureResource getDataCapture() {
		return dataCapture;
	}

	public void setDataCapture(DataCaptureResource dataCapture) {
		this.dataCapture = dataCapture;
	}
}
