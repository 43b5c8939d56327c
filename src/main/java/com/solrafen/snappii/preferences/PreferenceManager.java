/*
 * Opens private SharedPreferences files by name through the application context. Any file whose
 * stored "prefVersion" is not 3 is wiped and stamped with 3 before it is returned.
 */
package com.solrafen.snappii.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.SnappiiApplication;

public abstract class PreferenceManager {

    public static SharedPreferences getProcessorUrlStoragePreferences() {
        // Processor URLs are kept in their own file named "processorUrl", which goes through the
        // same version check.
        return getSharedPreferences("processorUrl");
    }

    public static SharedPreferences getSharedPreferences(String preferencesName) {
        SharedPreferences preferences = SnappiiApplication.getContext()
                .getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        //On update to avoid problems with incompatibility of preferences
        if (!preferences.contains("prefVersion")
                || preferences.getInt("prefVersion", -1) != 3) {
            // apply() writes to disk in the background but updates the in-memory map at once, so
            // the returned preferences already read as cleared.
            preferences.edit()
                    .clear().putInt("prefVersion", 3)
                    .apply();
        }
        return preferences;
    }
}
