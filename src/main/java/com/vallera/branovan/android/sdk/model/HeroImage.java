package com.vallera.branovan.android.sdk.model;

/**
 * A hero, welcome or menu image: a tile that opens a screen of the app.
 */
public interface HeroImage {

    /**
     * What the consumer must have verified before the image opens its screen.
     */
    enum HeroVerificationMethod {
        NONE,
        SMS,
        EMAIL
    }

    /**
     * Gets the key of the image.
     * @return the hero image key
     */
    String getHeroImageKey();

    /**
     * Gets the image URL.
     * @return the image URL
     */
    String getImageUrl();

    /**
     * Gets the URL of the second image, such as a menu icon.
     * @return the secondary image URL
     */
    String getSecondaryImageUrl();

    /**
     * Gets the screen the image opens.
     * @return the screen, or null when unknown
     */
    HeroImageScreen getScreen();

    /**
     * Gets the resource shown on the screen, such as a key or a URL.
     * @return the resource
     */
    String getResource();

    /**
     * Gets the title of the screen.
     * @return the screen title
     */
    String getScreenTitle();

    /**
     * Gets whether a web resource is loaded with POST.
     * @return whether to post
     */
    boolean isPost();

    /**
     * Gets the position of the image; negative values are not shown in order.
     * @return the order
     */
    int getOrder();

    /**
     * Gets how the screen is displayed.
     * @return the display mode
     */
    HeroImageDisplayMode getDisplayMode();

    /**
     * Gets what must be verified before the screen opens.
     * @return the verification method
     */
    HeroVerificationMethod getVerificationMethod();

    /**
     * Gets the text and data capture settings of the image.
     * @return the settings
     */
    HeroImageSettings getSettings();
}
