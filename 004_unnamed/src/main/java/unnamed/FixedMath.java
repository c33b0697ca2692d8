/*
 * Fixed-point arithmetic with 12 fractional bits, so ONE is 4096. The static block fills shifted
 * copies of four constant tables and counts the decimal digits of ONE. multiply and divide take
 * and return values in that format, and all state is static and set once at class load.
 */
package unnamed;

public abstract class FixedMath {
    private static int shift = 0;
    private static int digitCount;
    private static int digitScale;
    public static int ONE;
    private static int seed;
    private static final int[] tableA;
    private static int[] tableAShifted;
    private static final int[] tableB;
    private static int[] tableBShifted;
    private static final int[] tableC;
    private static int[] tableCShifted;
    private static final int[] tableD;
    private static int[] tableDShifted;

    static {
        tableA = new int[]{16342350, 356589659};
        tableAShifted = new int[tableA.length];
        tableB = new int[]{-20110432, 79737141, 227756102, 1686557206};
        tableBShifted = new int[tableB.length];
        tableC = new int[]{1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};
        tableCShifted = new int[tableC.length];
        tableD = new int[]{357913941, -5965232, 142029, -3550, 88};
        tableDShifted = new int[tableD.length];
        int remaining = 12;
        // Every derived value below depends on shift, so it must be set before ONE and before the
        // table loops.
        shift = 12;
        ONE = 1 << shift;
        seed = 12867;

        int i;
        // Tables A, C and D are shifted right by 31 - shift = 19 bits, and table B by a fixed 18.
        for (i = 0; i < tableA.length; ++i) {
            tableAShifted[i] = tableA[i] >> 31 - shift;
        }

        for (i = 0; i < tableB.length; ++i) {
            tableBShifted[i] = tableB[i] >> 18;
        }

        for (i = 0; i < tableC.length; ++i) {
            tableCShifted[i] = tableC[i] >> 31 - shift;
        }

        for (i = 0; i < tableD.length; ++i) {
            tableDShifted[i] = tableD[i] >> 31 - shift;
        }

        digitScale = 1;
        digitCount = 0;

        // count the decimal digits of ONE
        for (remaining = ONE; remaining != 0; ++digitCount) {
            // For ONE = 4096 the loop runs four times (409, 40, 4, 0), leaving digitCount 4 and
            // digitScale 10000.
            remaining /= 10;
            digitScale *= 10;
        }

    }

    public static int multiply(int a, int b) {
        // The long product keeps the full range until the shift, e.g. 8192 (2.0) times 6144 (1.5)
        // is 50331648, which shifts to 12288 (3.0); the int cast truncates results outside int
        // range.
        int product = (int) ((long) a * (long) b >> shift);
        return product;
    }

    public static int divide(int dividend, int divisor) {
        // A zero dividend gives 0 even when the divisor is zero; any other zero division returns
        // the largest magnitude, 2147483647, with the dividend's sign.
        if (dividend == 0) {
            return 0;
        } else if (divisor == 0) {
            if (dividend < 0) {
                return -2147483647;
            } else {
                return 2147483647;
            }
        } else {
            boolean dividendNegative = false;
            boolean divisorNegative = false;
            if (dividend < 0) {
                dividend = -dividend;
                dividendNegative = true;
            }

            if (divisor < 0) {
                divisor = -divisor;
                divisorNegative = true;
            }

            // shift the dividend up and the divisor down to keep precision in the integer division
            int bitCount1;
            // bitCount1 counts how far the dividend can move left before bit 30 is set; bitCount2
            // counts the divisor's trailing zero bits, which can be dropped exactly.
            for (bitCount1 = 0; (dividend & 1 << 30 - bitCount1) == 0; ++bitCount1) {
            }

            int bitCount2;
            for (bitCount2 = 0; (divisor & 1 << bitCount2) == 0; ++bitCount2) {
            }

            // E.g. 8192 / 4096: bitCount1 is 17, bitCount2 is 12 and shiftAdjust is -17; 2^30 / 1
            // shifted right by 17 gives 8192, i.e. 2.0.
            int shiftAdjust = shift - (bitCount1 + bitCount2);
            int normalizedDividend = dividend << bitCount1;
            int normalizedDivisor = divisor >> bitCount2;
            dividend = normalizedDividend / normalizedDivisor;
            int quotient;
            if (shiftAdjust > 0) {
                quotient = dividend << shiftAdjust;
            } else {
                quotient = -shiftAdjust > 31 ? 0 : dividend >> -shiftAdjust;
            }

            // The magnitudes are divided, then the result is negated only when exactly one input
            // was negative.
            if (dividendNegative ^ divisorNegative) {
                quotient = -quotient;
            }

            return quotient;
        }
    }
}
