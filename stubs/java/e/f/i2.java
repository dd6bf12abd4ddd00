/* Stand-in for OneSignal's subscription change (obfuscated e.f.i2) and the state it changed to. */
package e.f;

public class i2 {
    final State to;

    i2(State to) {
        this.to = to;
    }

    public State a() {
        return to;
    }

    public static class State {
        final String userId;

        State(String userId) {
            this.userId = userId;
        }

        public String d() {
            return userId;
        }
    }
}
