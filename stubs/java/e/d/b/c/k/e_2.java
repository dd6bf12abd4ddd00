/* Stand-in for the Play services task's failure listener (obfuscated e.d.b.c.k.e_2). */
package e.d.b.c.k;

public interface e_2 {
    void a(Exception exception);
}
