// Stand-in for AppLovin's initialisation configuration; nothing reads a built configuration.
package com.applovin.sdk;

import java.util.List;

public final class AppLovinSdkInitializationConfiguration {
    /**
     * The key is ignored and the builder's settings are dropped, where AppLovin's configuration
     * keeps them.
     */
    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static final class Builder {
        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
