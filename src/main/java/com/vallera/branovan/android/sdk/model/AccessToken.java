package com.vallera.branovan.android.sdk.model;

/**
 * An access token of an identity provider, used to log a consumer in.
 */
public class AccessToken {

    private final String accessToken;
    private final AccessTokenType type;

    protected AccessToken(String accessToken, AccessTokenType type) {
        this.accessToken = accessToken;
        this.type = type;
    }

    /**
     * Gets the token given by the identity provider.
     * @return the access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Gets the identity provider of the token.
     * @return the type
     */
    public AccessTokenType getType() {
        return type;
    }

    /**
     * Constructs access token objects.
     */
    public static class Builder {
        private String accessToken;
        private AccessTokenType type;

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setType(AccessTokenType type) {
            this.type = type;
            return this;
        }

        /**
         * Each call returns a new access token with the values set so far.
         */
        public AccessToken build() {
            return new AccessToken(accessToken, type);
        }
    }
}
