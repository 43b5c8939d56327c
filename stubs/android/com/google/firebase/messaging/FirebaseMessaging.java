// Stand-in for Firebase Cloud Messaging (needs a Firebase project and Google's servers, not to be had
// here): the token is made on the device and kept until deleted.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private boolean autoInitEnabled;
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public synchronized boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        token = null;
        return Tasks.forResult(null);
    }
}
