/*
 * Scores a module matrix with penalty rules for long runs, 2x2 same-value blocks, finder-like
 * 1:1:3:1:1 patterns next to light space, and dark-module imbalance, and decides which cells a
 * mask pattern flips. The two range helpers treat positions outside the matrix as light.
 */
package e.d.f.n.c;

public final class d_2 {

    // Penalty for runs of five or more equal modules, in rows and in columns
    public static int a(b matrix) {
        return b(matrix, true) + b(matrix, false);
    }

    public static int b(b matrix, boolean isHorizontal) {
        int penalty = 0;
        // For rows the outer loop walks y over the height and the inner loop walks x over the
        // width; for columns the two swap.
        int iLimit = isHorizontal ? matrix.d() : matrix.e();
        int jLimit = isHorizontal ? matrix.e() : matrix.d();
        byte[][] array = matrix.c();
        for (int i = 0; i < iLimit; i++) {
            int runLength = 0;
            byte prevBit = -1;
            for (int j = 0; j < jLimit; j++) {
                byte bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        // A run of length n >= 5 scores n - 2, so six equal modules add 4.
                        penalty += runLength - 5 + 3;
                    }
                    runLength = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line is scored here, because no change of value
            // closed it.
            if (runLength >= 5) {
                penalty += (runLength - 5) + 3;
            }
        }
        return penalty;
    }

    // Penalty for every 2x2 block of equal modules
    public static int c(b matrix) {
        int badBlockCount = 0;
        byte[][] array = matrix.c();
        int width = matrix.e();
        int height = matrix.d();
        // Each cell is treated as the top-left of a 2x2 block, so the last row and column are
        // skipped. Overlapping blocks count separately, so a uniform 3x3 area gives 4 blocks and a
        // score of 12.
        for (int y = 0; y < height - 1; y++) {
            byte[] arrayY = array[y];
            for (int x = 0; x < width - 1; x++) {
                byte value = arrayY[x];
                if (value == arrayY[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    badBlockCount++;
                }
            }
        }
        return badBlockCount * 3;
    }

    // Penalty for 1:1:3:1:1 patterns with a light area on one side
    public static int d(b matrix) {
        int penalty = 0;
        byte[][] array = matrix.c();
        int width = matrix.e();
        int height = matrix.d();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrayY = array[y];
                // The seven cells must read 1,0,1,1,1,0,1, and the four cells before or after them
                // must hold no 1; since g clips the range, cells past the edge count as light.
                if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0 && arrayY[x + 2] == 1 && arrayY[x + 3] == 1 && arrayY[x + 4] == 1 && arrayY[x + 5] == 0 && arrayY[x + 6] == 1 && (g(arrayY, x - 4, x) || g(arrayY, x + 7, x + 11))) {
                    penalty++;
                }
                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (h(array, x, y - 4, y) || h(array, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        // Each match costs 40, counted once per direction at each position.
        return penalty * 40;
    }

    // Penalty for how far the share of dark modules is from one half
    public static int e(b matrix) {
        int darkCount = 0;
        byte[][] array = matrix.c();
        int width = matrix.e();
        int height = matrix.d();
        for (byte[] bytes : array) {
            for (int x = 0; x < width; x++) {
                if (bytes[x] == 1) {
                    darkCount++;
                }
            }
        }
        // Integer maths in 10% steps: 441 cells with 260 dark give |520-441|*10/441 = 1, so the
        // penalty is 10.
        return (Math.abs((darkCount * 2) - (height * width)) * 10 / (width * height)) * 10;
    }

    // Whether the given mask pattern flips the module at (x, y)
    public static boolean f(int maskPattern, int x, int y) {
        // Only masks 0 to 7 are defined as formulas of x and y; any other number throws.
        switch (maskPattern) {
            case 0:
                return (((x + y) & 1) == 0);
            case 1:
                return ((y & 1) == 0);
            case 2:
                return (x % 3 == 0);
            case 3:
                return ((x + y) % 3 == 0);
            case 4:
                return (((((y / 2) + (x / 3)) & 1) == 0));
            case 5:
                // Mask 5 holds only when x*y is even and a multiple of three: x=2, y=3 gives 6,
                // which passes.
                return ((((y * x) & 1) + ((y * x) % 3) == 0));
            case 6:
                return ((((((y * x) & 1) + ((y * x) % 3)) & 1) == 0));
            case 7:
                return ((((((y * x) % 3) + ((y + x) & 1)) & 1) == 0));
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    public static boolean g(byte[] bytesY, int from, int to) {
        // The bounds are clipped to the row, so a range partly outside it checks fewer cells, and
        // a range entirely outside returns true.
        for (int i = Math.max(from, 0); i < Math.min(to, bytesY.length); i++) {
            if (bytesY[i] == 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean h(byte[][] array, int x, int from, int to) {
        // Runs the same check down column x from row from to row to, clipped to the matrix height.
        for (int i = Math.max(from, 0); i < Math.min(to, array.length); i++) {
            if (array[i][x] == 1) {
                return false;
            }
        }
        return true;
    }
}
