/*
 * Stand-in for the Fetch2 download library (not served by any registry): the notification
 * manager a configuration is given. This stand-in shows no download notifications, so nothing
 * calls it; subclasses answer the Fetch instance of a namespace.
 */
package com.tonyodev.fetch2;

import android.content.Context;

public abstract class DefaultFetchNotificationManager {

    public DefaultFetchNotificationManager(Context context) {
    }

    public abstract Fetch getFetchInstanceForNamespace(String namespace);
}
