package com.vallera.branovan.android.sdk.model;

import android.graphics.Bitmap;

import com.vallera.branovan.android.lib.resource.core.ConsumerResource;

import java.util.Map;

/**
 * A wrapper class for interacting with the Consumer object.
 */
public abstract class Consumer {

    /**
     * Gets the first name of the consumer.
     * @return the first name
     */
    public abstract String getFirstName();

    /**
     * Gets the last name of the consumer.
     * @return the last name
     */
    public abstract String getLastName();

    /**
     * Gets the month and year of birth of the consumer.
     * @return the month and year of birth
     */
    public abstract String getMonthYearOfBirth();

    /**
     * Gets the sex of the consumer.
     * @return the sex
     */
    public abstract Sex getSex();

    /**
     * Gets the email address of the consumer.
     * @return the email address
     */
    public abstract String getEmail();

    /**
     * Gets whether the consumer's email address has been verified.
     * @return whether the email address is verified
     */
    public abstract boolean getEmailVerified();

    /**
     * Gets the phone number of the consumer.
     * @return the phone number
     */
    public abstract String getPhoneNumber();

    /**
     * Gets whether the consumer's SMS address has been verified.
     * @return whether the SMS address is verified
     */
    public abstract boolean getSmsVerified();

    /**
     * Gets the image URL of the consumer.
     * @return the image URL
     */
    public abstract String getImageUrl();

    /**
     * Passbook URL for consumer's wallet.
     *
     * @return the passbook URL
     */
    public abstract String getPassbookUrl();

    /**
     * Gets the membership number of the consumer.
     * @return the membership number
     */
    public abstract String getMembershipNumber();

    /**
     * Gets the invite id of the consumer.
     * @return the invite id
     */
    public abstract String getInviteId();

    /**
     * Gets the postcode of the consumer.
     * @return the postcode
     */
    public abstract String getPostcode();

    /**
     * Gets whether the consumer has rated the app.
     * @return whether the consumer has rated the app
     */
    public abstract boolean getRateApp();

    /**
     * Gets the password of the consumer.
     * @return the password
     */
    public abstract String getPassword();

    /**
     * Gets the image of the consumer.
     * @return the image
     */
    public abstract Bitmap getImage();

    /**
     * Gets the user name.
     * @return the user name
     */
    public abstract String getUserName();

    /**
     * Gets the Date of Birth. Refer to {@link #getMonthYearOfBirth()} for more details.
     *
     * @return the date of birth
     */
    public abstract String getDob();

    /**
     * Gets consumer's attributes.
     * @return the map of attribute, key = attribute name and value = attribute value
     */
    public abstract Map<String, String> getAttributes();

    /**
     * Tests whether the consumer is non-empty.
     * @return true if the object is set, otherwise false
     */
    public abstract boolean hasContent();

    /**
     * Compares this consumer's content with that of another consumer.
     */
    public abstract boolean hasSameContent(Consumer consumer, boolean updateContent);

    /**
     * Constructs consumer objects.
     */
    public static class Builder {
        /**
         * Every setter writes straight into this one ConsumerResource, and build() hands that same
         * object out as the Consumer.
         */
        private ConsumerResource consumerResource;
        /**
         * Starts from a new ConsumerResource; the shown code sets no field values here.
         */
        public Builder() {
            consumerResource = new ConsumerResource();
        }

        /**
         * Starts from a ConsumerResource made from the given consumer, so unset fields come from
         * there rather than from a blank resource.
         */
        public Builder(Consumer original) {
            consumerResource = new ConsumerResource(original);
        }

        /**
         * Returns the same instance on every call, so setters used after build() change a consumer
         * that has already been returned. Two build() calls give two references to one object.
         */
        public Consumer build() {
            return consumerResource;
        }

        /**
         * Each setter returns this so that calls can be chained, e.g. new
         * Builder().setFirstName(a).setLastName(b).build().
         */
        public Builder setFirstName(String firstName) {
            consumerResource.setFirstName(firstName);
            return this;
        }

        public Builder setLastName(String lastName) {
            consumerResource.setLastName(lastName);
            return this;
        }

        public Builder setMonthYearOfBirth(String monthYearOfBirth) {
            consumerResource.setMonthYearOfBirth(monthYearOfBirth);
            return this;
        }

        public Builder setSex(Sex sex) {
            consumerResource.setSex(sex);
            return this;
        }

        public Builder setEmail(String email) {
            consumerResource.setEmail(email);
            return this;
        }

        public Builder setEmailVerified(boolean emailVerified) {
            consumerResource.setEmailVerified(emailVerified);
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            consumerResource.setPhoneNumber(phoneNumber);
            return this;
        }

        public Builder setSmsVerified(boolean smsVerified) {
            consumerResource.setSmsVerified(smsVerified);
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            consumerResource.setImageUrl(imageUrl);
            return this;
        }

        public Builder setPassbookUrl(String passbookUrl) {
            consumerResource.setPassbookUrl(passbookUrl);
            return this;
        }

        /**
         * This builder offers no setter for the membership number, though Consumer exposes a
         * getter for it.
         */
        public Builder setInviteId(String inviteId) {
            consumerResource.setInviteId(inviteId);
            return this;
        }

        public Builder setPostcode(String postcode) {
            consumerResource.setPostcode(postcode);
            return this;
        }

        public Builder setRateApp(boolean rateApp) {
            consumerResource.setRateApp(rateApp);
            return this;
        }

        public Builder setPassword(String password) {
            consumerResource.setPassword(password);
            return this;
        }

        public Builder setImage(Bitmap image) {
            consumerResource.setImage(image);
            return this;
        }

        public Builder setUserName(String username) {
            consumerResource.setUserName(username);
            return this;
        }

        /**
         * Dob and month-year of birth are set separately here, and neither setter changes the
         * other field on its own.
         */
        public Builder setDob(String dob) {
            consumerResource.setDob(dob);
            return this;
        }

        /**
         * The attributes map is handed to the resource as given. Keys are attribute names and
         * values are attribute values.
         */
        public Builder setAttributes(Map<String, String> attributes) {
            consumerResource.setAttributes(attributes);
            return this;
        }
    }

}
