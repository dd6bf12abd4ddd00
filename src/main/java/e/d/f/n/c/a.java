/*
 * Immutable pair of byte arrays, one for data and one for error correction; the getters return the
 * stored arrays themselves.
 */
package e.d.f.n.c;

public final class a {
    public final byte[] a;
    public final byte[] b;

    public a(byte[] data, byte[] errorCorrection) {
        this.a = data;
        this.b = errorCorrection;
    }

    public byte[] a() {
        return this.a;
    }

    public byte[] b() {
        return this.b;
    }
}
