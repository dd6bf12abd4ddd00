/* Stand-in for the Play services task's completion listener (obfuscated e.d.b.c.k.d_2). */
package e.d.b.c.k;

public interface d_2<T> {
    void a(i_2<T> task);
}
