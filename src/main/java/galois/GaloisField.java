package galois;

/**
 * Holds exp/log tables for GF(size), built by repeated doubling modulo the primitive polynomial.
 * size must be a power of two, because the reduction masks with size - 1.
 */
public final class GaloisField
{
    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
    public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);  // x^10 + x^3 + 1
    public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1);       // x^6 + x + 1
    public static final GaloisField FIELD_16 = new GaloisField(0x13, 16, 1);       // x^4 + x + 1
    public static final GaloisField FIELD_256_BASE0 = new GaloisField(0x11D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
    public static final GaloisField FIELD_256_BASE1 = new GaloisField(0x12D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

    public final int size;
    public final int primitive;
    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPoly zero;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        expTable = new int[size];
        logTable = new int[size];

        int x = 1;
        // Each entry is the previous one times x. An overflow past size is reduced by XOR with the
        // polynomial. In GF(16): 1, 2, 4, 8, then 16 ^ 0x13 = 3.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;

            x <<= 1; // x = x * 2
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }

        // Stops at size - 2. For a primitive polynomial, expTable[size - 1] wraps back to 1, and
        // it would overwrite logTable[1] with size - 1.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used

        zero = new GaloisPoly(this, new int[]{ 0 });
        new GaloisPoly(this, new int[]{ 1 });
    }


    /**
     * @param a   value
     * @param b   value
     * @return a * b over GaloisField
     */
    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }

        // Nonzero elements repeat with period size - 1. In GF(16), logs 14 + 3 = 17 give 17 % 15 =
        // 2.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
