/*
 * Represents a polynomial whose coefficients are elements of a GaloisField, stored highest degree
 * first and normalised so the leading coefficient is non-zero, with the zero polynomial held as
 * the single entry 0. Addition XORs matching coefficients, since every field shown has a
 * power-of-two size and adds by XOR. multiplyByMonomial scales each coefficient through the
 * field's log and exp tables and shifts the result by appending zero low-order terms. toString
 * prints each coefficient as a power of a, looked up in the field's log table.
 */
package galois;

public final class GaloisPoly
{
    public final  GaloisField field;
    /**
     * Index 0 holds the highest-degree term, so {3, 5} means 3x + 5. getCoefficient counts from
     * the end of the array.
     */
    public final  int[] coefficients;

    /**
     * An empty array throws. Leading zeros are stripped: {0, 0, 3, 5} gives firstNonZero 2 and
     * becomes {3, 5}, and an all-zero array becomes {0}. When nothing is stripped, the caller's
     * array is kept as is, so later writes to it change this polynomial.
     */
    public GaloisPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length <= 0) {
            throw new IllegalArgumentException();
        }

        this.field = field;
        int coefficientsLength = coefficients.length;
        if (coefficientsLength > 1 && coefficients[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{ 0 };
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients,
                                 firstNonZero,
                                 this.coefficients,
                                 0,
                                 this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    /**
     * Checking only index 0 is enough because the constructor leaves a leading zero only in the
     * one-entry zero polynomial.
     */
    public final boolean isZero() {
        return coefficients[0] == 0;
    }

    public final int getCoefficient(int degree) {
        // With {3, 5}, getCoefficient(0) reads index 1 and returns 5, and getCoefficient(1)
        // returns 3. A degree above the highest one indexes outside the array and throws.
        return coefficients[coefficients.length - 1 - degree];
    }

    public final GaloisPoly add(GaloisPoly other) {
        // GaloisField does not override equals, so this is an identity test: two fields built from
        // the same parameters still count as different.
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            // A zero operand returns the other polynomial object itself, not a copy.
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        // The two arrays are right-aligned by degree. For example, {1, 2, 3} plus {4, 5} gives
        // lengthDiff 1 and sumDiff {1, 2^4, 3^5} = {1, 6, 6}.
        var smallerCoefficients = coefficients;
        var largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        var sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        // Copy high-order terms only found in higher-degree polynomial's coefficients
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
        }

        // If the leading terms cancel, the constructor re-normalises: {1, 2} + {1, 3} gives {0,
        // 1}, which is stored as {1}.
        return new GaloisPoly(field, sumDiff);
    }

    /**
     * Multiplies by coefficient·x^degree and throws on a negative degree. For example, {3, 5}
     * times c·x^2 gives {3c, 5c, 0, 0}, where each product is a field multiplication.
     */
    public final GaloisPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            // A zero coefficient returns the field's shared zero polynomial instead of a
            // zero-filled array.
            return field.zero;
        }

        var size = coefficients.length;
        // The extra degree entries at the end keep their default 0 and become the new low-order
        // terms.
        var product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisPoly(field, product);
    }

    @Override
    public final String toString() {
        if (isZero()) {
            return "0";
        }
        var result = new StringBuilder(8 * (coefficients.length - 1));
        // Walks from the highest degree down. In FIELD_16, {1, 2, 1} prints "x^2 + ax + 1",
        // because logTable[2] is 1 and logTable[1] is 0.
        for (int degree = coefficients.length; --degree >= 0; ) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    if (degree == coefficients.length - 1) {
                        result.append('-');
                    } else {
                        result.append(" - ");
                    }
                    coefficient = -coefficient;
                } else {
                    if (result.length() > 0) {
                        result.append(" + ");
                    }
                }
                // The coefficient is omitted when it is 1 on a non-constant term. A constant term
                // is always printed, so 1 shows as "1".
                if (degree == 0 || coefficient != 1) {
                    // Logarithm of the coefficient in the field
                    if (coefficient == 0) {
                        throw new IllegalArgumentException();
                    }
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
