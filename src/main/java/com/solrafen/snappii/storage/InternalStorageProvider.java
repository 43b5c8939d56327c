/*
 * Process-wide holder of one AppStorage: configure replaces it, and getAppStorage builds a default
 * on first use. AppStorage deletes its cache folder recursively.
 */
package com.solrafen.snappii.storage;

import com.solrafen.snappii.SnappiiApplication;

import java.io.File;

/**
 * The storage of the app being loaded or shown.
 */
public class InternalStorageProvider {
    private static final InternalStorageProvider INSTANCE = new InternalStorageProvider();
    private AppStorage appStorage;

    public static InternalStorageProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void configure(StorageConfiguration configuration) {
        appStorage = new AppStorage(configuration.getDir());
    }

    public synchronized AppStorage getAppStorage() {
        // Without an earlier configure this uses the builder's default key, giving
        // <filesDir>/storage/preview.
        if (appStorage == null) {
            configure(new StorageConfiguration.Builder(SnappiiApplication.getContext()).build());
        }
        return appStorage;
    }

    public static class AppStorage {
        private final File dir;

        AppStorage(File dir) {
            this.dir = dir;
        }

        public void clearCache() {
            delete(new File(dir, "cache"));
        }

        /**
         * Children go first because File.delete fails on a non-empty folder; a plain file or
         * missing path lists null, so only its own delete is tried.
         */
        private static void delete(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            file.delete();
        }
    }
}
