package types;

/**
 * The identity services the server configuration can name; the int code is the ordinal + 1
 * (1 the platform's own login, 2 Azure AD B2C).
 */
public enum IdentityServiceTypes {
    DEFAULT,
    AZURE;

    public static String nameOf(int code) {
        return values()[code - 1].name();
    }
}
