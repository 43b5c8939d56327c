package com.solrafen.snappii.database;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded app's data-source records, kept in memory by data source id.
 */
public class DataSourceManager {
    private static final DataSourceManager INSTANCE = new DataSourceManager();
    private final Map<String, Object> cache = new HashMap<>();

    public static DataSourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clearCache() {
        cache.clear();
    }
}
