/*
 * Supplies one loaded app's preferences.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.preferences.AppPrefs;

public interface AppPrefsProvider {
    AppPrefs getAppPrefs();
}
