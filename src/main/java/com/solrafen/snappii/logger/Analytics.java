/*
 * Logs an analytics event's name through Timber at info level.
 */
package com.solrafen.snappii.logger;

import timber.log.Timber;

public class Analytics {
    public static void logEvent(LoginEvent event) {
        Timber.i("Analytics event: %s", event.getName());
    }
}
