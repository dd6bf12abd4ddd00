/* Stand-in for Branch's error (obfuscated g.a.b.e_2). */
package g.a.b;

public class e_2 {
    final String message;

    public e_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
