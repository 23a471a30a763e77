package com.vallera.branovan.android.sdk.model;

/**
 * A request to reset the consumer's password, or to complete a reset with the token that was sent.
 */
public class ConsumerPasswordReset {

    /**
     * The kinds of password reset request.
     */
    public enum Type {
        RESET,
        COMPLETE
    }

    private final Type type;
    private final String username;
    private final String password;
    private final String token;

    private ConsumerPasswordReset(Type type, String username, String password, String token) {
        this.type = type;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    /**
     * Asks the server to send the consumer with the given user name (email) a reset token.
     */
    public static ConsumerPasswordReset reset(String username) {
        return new ConsumerPasswordReset(Type.RESET, username, null, null);
    }

    /**
     * Sets the new password of the consumer with the given user name, using the token the
     * consumer received.
     */
    public static ConsumerPasswordReset complete(String username, String password, String token) {
        return new ConsumerPasswordReset(Type.COMPLETE, username, password, token);
    }

    public Type getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
