/* Stand-in for the Play services task's success listener (obfuscated e.d.b.c.k.f_2). */
package e.d.b.c.k;

public interface f_2<T> {
    void onSuccess(T result);
}
