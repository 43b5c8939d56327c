/*
 * Builds intents to start an app for a load request or to restart a module's app.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.Intent;

public interface AppRestarter {
    Intent forceStart(Context context, AppLoadRequest request);

    Intent getRestartIntent(SnappiiAppModule appModule);
}
