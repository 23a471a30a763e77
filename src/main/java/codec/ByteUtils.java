package codec;

/**
 * Helper functions for bytes.
 */
public final class ByteUtils {

    /**
     * Copy a range of bytes from an original array.
     * @param original The original array
     * @param from     The address to start copying from
     * @param to       The final address (non inclusive)
     * @return A copy of the range, or null if the arguments are invalid
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        // Returns null instead of throwing on null input or negative bounds.
        if ((original == null) || (from < 0) || (to < 0)) return null;
        int newLength = to - from;
        if (newLength < 0) return null;
        // With a length of 4, from 1 and to 5, the result is null. When from equals to, the result
        // is an empty array.
        if (original.length < (from+newLength)) return null;
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, newLength);
        return copy;
    }

    /** Uppercase hex digits. */
    public static final char[] UPPER_HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /** Lowercase hex digits. */
    public static final char[] LOWER_HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Generate the uppercase hex string of a byte array.
     * @param source The bytes to convert to a hex string.
     * @return A hex string representing the input array.
     */
    public static String toHexString(byte[] source) {
        if (source == null) return null;
        final char[] digits = UPPER_HEX_DIGITS;
        char[]       buffer = new char[source.length * 2];
        for (int c=0;c<source.length;c++) {
            // Masking before the shift stops sign extension on negative bytes, so byte -1 gives
            // "FF". An empty array gives "".
            buffer[c*2+0] = digits[(source[c] & 0xf0) >> 4];
            buffer[c*2+1] = digits[(source[c] & 0x0f)];
        }
        return new String(buffer);
    }

    /**
     * Parse an unsigned short from the byte array.
     * @param value The array
     * @param index The index to start from
     * @return The parsed value
     */
    public static int readUnsignedShort(byte[] value, int index) {
        int total = 0;
        // Big-endian: bytes 0x01 0x02 give 258. There is no bounds check, so index + 1 must lie
        // inside the array.
        total = ((value[index + 0] & 0xff) << 8) | ((value[index + 1] & 0xff) << 0);
        return total;
    }

    /**
     * Parse an unsigned int from the byte array.
     * @param value The array
     * @param index The index to start from
     * @return The parsed value
     */
    public static long readUnsignedInt(byte[] value, int index) {
        long total = 0;
        // Each byte is widened to long before shifting, so FF FF FF FF gives 4294967295 rather
        // than -1.
        total = ((long) (value[index + 0] & 0xff) << 24) |
                ((long) (value[index + 1] & 0xff) << 16) |
                ((long) (value[index + 2] & 0xff) <<  8) |
                ((long) (value[index + 3] & 0xff) <<  0);
        return total;
    }
}
