package types;

/**
 * Helpers for enums kept as int codes, where a constant's code is its ordinal + 1.
 */
public final class IdentityTypeValues {

    /**
     * The codes of an enum with size constants: 1 to size.
     */
    public static int[] all(int size) {
        int[] codes = new int[size];
        for (int i = 0; i < size; i++) {
            codes[i] = i + 1;
        }
        return codes;
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}
