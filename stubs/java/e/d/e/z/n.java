/* Stand-in for Firebase Remote Config's settings (obfuscated e.d.e.z.n) and their builder. */
package e.d.e.z;

public class n {
    final long minimumFetchIntervalInSeconds;

    n(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public long a() {
        return minimumFetchIntervalInSeconds;
    }

    public static class b {
        /**
         * Defaults to 0 here; Remote Config's default is 12 hours.
         */
        long minimumFetchIntervalInSeconds;

        public b e(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public n c() {
            return new n(minimumFetchIntervalInSeconds);
        }
    }
}
