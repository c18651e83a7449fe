/*
 * Stand-in for the Fetch2 download library (not served by any registry): the configuration a
 * Fetch instance is made from, and its builder. This stand-in needs no settings: the network
 * type and the notification manager are taken and not used.
 */
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    public static class Builder {
        public DefaultFetchNotificationManager notificationManager;

        public Builder(Context context) {
        }

        /**
         * Ignored here; Fetch2 applies this network type to its downloads.
         */
        public Builder setGlobalNetworkType(NetworkType networkType) {
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration();
        }
    }
}
