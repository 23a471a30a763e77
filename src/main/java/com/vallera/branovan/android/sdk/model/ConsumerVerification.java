package com.vallera.branovan.android.sdk.model;

/**
 * A request to verify the consumer's email address or phone number, or to complete a verification
 * with the token that was sent.
 */
public class ConsumerVerification {

    /**
     * The kinds of verification request.
     */
    public enum Type {
        EMAIL,
        PHONE_NUMBER,
        COMPLETE
    }

    private final Type type;
    private final String email;
    private final String phoneNumber;
    private final String countryCode;
    private final String token;

    private ConsumerVerification(Type type, String email, String phoneNumber, String countryCode, String token) {
        this.type = type;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.token = token;
    }

    /**
     * Sends a verification token to the email address.
     */
    public static ConsumerVerification usingEmail(String email) {
        return new ConsumerVerification(Type.EMAIL, email, null, null, null);
    }

    /**
     * Sends a verification token by SMS to the phone number.
     */
    public static ConsumerVerification usingPhoneNumber(String phoneNumber, String countryCode) {
        return new ConsumerVerification(Type.PHONE_NUMBER, null, phoneNumber, countryCode, null);
    }

    /**
     * Completes a verification with the token the consumer received.
     */
    public static ConsumerVerification complete(String token) {
        return new ConsumerVerification(Type.COMPLETE, null, null, null, token);
    }

    public Type getType() {
        return type;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getToken() {
        return token;
    }
}
