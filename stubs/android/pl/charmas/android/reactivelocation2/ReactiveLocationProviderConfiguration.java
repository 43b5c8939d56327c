// Stand-in for android-reactive-location2's configuration (the real library needs Google Play
// services on the device): only the option the app sets.
package pl.charmas.android.reactivelocation2;

public class ReactiveLocationProviderConfiguration {
    private final boolean retryOnConnectionSuspended;

    private ReactiveLocationProviderConfiguration(boolean retryOnConnectionSuspended) {
        this.retryOnConnectionSuspended = retryOnConnectionSuspended;
    }

    public boolean isRetryOnConnectionSuspended() {
        return retryOnConnectionSuspended;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean retryOnConnectionSuspended;

        public Builder setRetryOnConnectionSuspended(boolean value) {
            retryOnConnectionSuspended = value;
            return this;
        }

        public ReactiveLocationProviderConfiguration build() {
            return new ReactiveLocationProviderConfiguration(retryOnConnectionSuspended);
        }
    }
}
