/*
 * Holds the request processor URL in its own preferences store and returns a built-in default
 * until an override is saved. One lazily created instance is shared. updateProcessorUrl either
 * saves a new URL or removes the override.
 */
package com.solrafen.snappii.application.preview;

import android.content.SharedPreferences;

import com.solrafen.snappii.application.ProcessorUrlProvider;
import com.solrafen.snappii.preferences.PreferenceManager;

import org.apache.commons.lang3.StringUtils;

public class PreviewProcessorUrlSuperUserProvider implements ProcessorUrlProvider {

    /**
     * Volatile, so the double-checked creation in get publishes a fully built instance to other
     * threads.
     */
    private static volatile PreviewProcessorUrlSuperUserProvider instance;
    private final SharedPreferences preferences;

    private PreviewProcessorUrlSuperUserProvider(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    private void clear() {
        preferences.edit().remove("processorUrlKey").apply();
    }

    public static PreviewProcessorUrlSuperUserProvider get() {
        if (instance == null) {
            synchronized (PreviewProcessorUrlSuperUserProvider.class) {
                if (instance == null) {
                    // The preferences store is fetched once, when the instance is first created.
                    SharedPreferences preferences = PreferenceManager.getProcessorUrlStoragePreferences();
                    instance = new PreviewProcessorUrlSuperUserProvider(preferences);
                }
            }
        }
        return instance;
    }

    @Override
    public String getProcessorUrl() {
        // Falls back to the built-in default whenever no override is saved or it was cleared.
        return preferences.getString("processorUrlKey", "https://processor.backend.example/RequestProcessor.ashx");
    }

    public void updateProcessorUrl(String processorUrl) {
        // Null or empty input removes the key, so getProcessorUrl goes back to the default.
        if (StringUtils.isNotEmpty(processorUrl)) {
            preferences.edit().putString("processorUrlKey", processorUrl).apply();
        } else {
            clear();
        }
    }

}
