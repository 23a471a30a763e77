package login;

/**
 * How the consumer last logged in. Preferences keep the constant's name; callers use the int code,
 * which is the ordinal + 1 (1 Facebook, 2 Google, 3 Azure, 4 e-mail and password).
 */
public enum LoginTypes {
    FACEBOOK,
    GOOGLE,
    AZURE,
    EMAIL;

    /**
     * The code of the named constant. A null or unknown name throws.
     */
    public static int fromName(String name) {
        return valueOf(name).ordinal() + 1;
    }

    public static String toName(int code) {
        return values()[code - 1].name();
    }
}
