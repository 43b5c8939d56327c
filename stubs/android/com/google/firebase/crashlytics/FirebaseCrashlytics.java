// Stand-in for Firebase Crashlytics (needs Google's servers, not to be had here): keeps the keys
// and user id that it is given.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, String> keys = new HashMap<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, long value) {
        keys.put(key, String.valueOf(value));
    }

    public synchronized void setCustomKey(String key, String value) {
        keys.put(key, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(keys);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
