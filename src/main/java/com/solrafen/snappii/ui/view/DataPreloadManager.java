package com.solrafen.snappii.ui.view;

/**
 * Whether the loaded app works offline, on the data preloaded for it.
 */
public class DataPreloadManager {
    private static final DataPreloadManager INSTANCE = new DataPreloadManager();
    private boolean offline;

    public static DataPreloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isOffline() {
        return offline;
    }

    public synchronized void changeOfflineState() {
        offline = !offline;
    }

    /**
     * Forgets the previous app: back online.
     */
    public synchronized void clear() {
        offline = false;
    }
}
