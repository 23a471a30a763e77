package com.vallera.branovan.android.sdk.model;

/**
 * The text drawn over a hero image and the data captured before its screen opens.
 */
public interface HeroImageSettings {

    /**
     * Gets the text drawn on the image.
     * @return the text on the image
     */
    String getTextOnImage();

    /**
     * Gets the colour of the text, as a colour string.
     * @return the text colour
     */
    String getTextColour();

    /**
     * Gets the horizontal alignment of the text.
     * @return the text alignment
     */
    String getTextAlign();

    /**
     * Gets the vertical alignment of the text.
     * @return the vertical alignment
     */
    String getVerticalAlign();

    /**
     * Gets the colour behind the image, as a colour string.
     * @return the background colour
     */
    String getBackgroundColour();

    /**
     * Gets the consumer data asked for before the screen opens.
     * @return the data capture, or null
     */
    DataCapture getDataCapture();
}
