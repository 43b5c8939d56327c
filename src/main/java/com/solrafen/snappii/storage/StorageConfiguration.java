/*
 * Names one app's folder from the context's internal files folder and an app key.
 */
package com.solrafen.snappii.storage;

import android.content.Context;

import java.io.File;

/**
 * Where one app keeps its files.
 */
public class StorageConfiguration {
    private final File dir;

    private StorageConfiguration(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    public static class Builder {
        private final Context context;
        private String appKey = "preview";

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null key gives the folder storage/null, since string concatenation prints null.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public StorageConfiguration build() {
            // E.g. key "shop" gives <filesDir>/storage/shop; the folder is only named here, not
            // created.
            return new StorageConfiguration(new File(context.getFilesDir(), "storage/" + appKey));
        }
    }
}
