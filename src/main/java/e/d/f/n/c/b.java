/*
 * Byte grid of width by height, stored as a[y][x] rows, whose cells may hold 0, 1 or other values.
 * The accessors take x before y but index y first, so callers pass column then row.
 */
package e.d.f.n.c;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class b {
    public final byte[][] a;
    public final int c;
    public final int b;

    public b(int width, int height) {
        // Array.newInstance with dimensions {height, width} creates height rows, each width long
        // and all zero.
        this.a = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{height, width});
        this.b = width;
        this.c = height;
    }

    public int d() {
        return this.c;
    }

    public int e() {
        return this.b;
    }

    public byte b(int x, int y) {
        return this.a[y][x];
    }

    public byte[][] c() {
        return this.a;
    }

    public void f(int x, int y, int value) {
        this.a[y][x] = (byte) value;
    }

    public void g(int x, int y, boolean value) {
        this.a[y][x] = value ? (byte) 1 : 0;
    }

    public void a(byte value) {
        for (byte[] row : this.a) {
            Arrays.fill(row, value);
        }
    }

    @Override
    public String toString() {
        // Each cell prints as two characters, hence the width*2*height capacity.
        StringBuilder result = new StringBuilder((this.b * 2 * this.c) + 2);
        for (int y = 0; y < this.c; y++) {
            byte[] bytesY = this.a[y];
            for (int x = 0; x < this.b; x++) {
                byte value = bytesY[x];
                // Cells other than 0 and 1 print as two spaces, so they show as blanks in the
                // text.
                if (value == 0) {
                    result.append(" 0");
                } else if (value != 1) {
                    result.append("  ");
                } else {
                    result.append(" 1");
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
