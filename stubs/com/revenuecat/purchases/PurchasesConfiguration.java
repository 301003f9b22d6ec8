// Stand-in for RevenueCat's client configuration: the context and the API key.
package com.revenuecat.purchases;

import android.content.Context;

/**
 * Keeps only the context and API key, unlike RevenueCat's builder, which takes more settings.
 */
public final class PurchasesConfiguration {
    public final Context context;
    public final String apiKey;

    PurchasesConfiguration(Builder builder) {
        this.context = builder.context;
        this.apiKey = builder.apiKey;
    }

    public static final class Builder {
        final Context context;
        final String apiKey;

        public Builder(Context context, String apiKey) {
            this.context = context;
            this.apiKey = apiKey;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(this);
        }
    }
}
