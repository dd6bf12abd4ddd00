/*
 * Error-correction levels, each carrying the int that b() returns; the values do not follow
 * declaration order, so L gives 1, M gives 0, Q gives 3 and H gives 2.
 */
package e.d.f.n.b;

public enum a {
    L(1),
    M(0),
    Q(3),
    H(2);
    
    public final int l;

    a(int bits) {
        this.l = bits;
    }

    public int b() {
        return this.l;
    }
}
