/*
 * Registers the device's FCM token with the app's processor server so it can receive pushes. start
 * turns on FCM auto-init and queues a job carrying the app GUID, user id and app state.
 * onHandleWork checks those extras, asks FirebaseMessaging for the current token and, once it
 * arrives, posts a registerForNotification form to the processor URL on a new thread. If that post
 * throws IOException, unregister turns auto-init off and deletes the token.
 */
package com.solrafen.snappii.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.HttpClientFactory;
import com.solrafen.snappii.utils.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class RegistrationIntentService extends JobIntentService {


    /**
     * For debugging purposes only
     */
    private String formBodyToString(FormBody body) {
        // Joins fields as name=value pairs separated by &, using the encoded names and values, so
        // the debug log shows roughly what goes over the wire.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            String divider = i > 0 ? "&" : "";
            // the device token is masked
            String value = "deviceToken".equals(body.name(i)) ? "***" : body.encodedValue(i);
            sb.append(divider).append(
                    body.encodedName(i)).append("=").append(value);

        }
        return sb.toString();

    }

    /**
     * Makes a blocking OkHttp call, so callers run it on a separate thread. Only an IOException
     * counts as failure: an HTTP error status still returns normally, and the response body is
     * never read.
     */
    private void sendRegistrationToServer(String deviceToken, String appGuid, String userId, String appState) throws IOException {

        String deviceId = Utils.getDeviceId();
        String processorUrl = SnappiiApplication.getInstance().getProcessorUrl();
        String packageName = this.getPackageName();
        Timber.i("On register notification (new API): appId=" + packageName + ", deviceId=" + deviceId);
        FormBody requestBody = new FormBody.Builder()
                .add("cmd", "registerForNotification")
                .add("appId", packageName)
                .add("userId", String.valueOf(userId))
                .add("deviceId", deviceId)
                .add("deviceToken", deviceToken)
                .add("platform", Integer.toString(2))
                .add("appGUID", appGuid)
                .add("tokenEmittingSystem", "FCM")
                .add("appState", appState)
                .build();

        HttpUrl httpUrl = HttpUrl.parse(processorUrl);
        OkHttpClient httpClient = HttpClientFactory.createHttpClient();
        Request request = new Request.Builder().post(requestBody).url(httpUrl).build();

        Timber.d("--> " + System.currentTimeMillis() + formBodyToString(requestBody));

        // execute blocks until the server answers or the connection fails.
        Response response = httpClient.newCall(request).execute();

        // Closing the response releases its connection, since the body is not needed.
        if (response != null) {
            response.close();
        }

    }

    public static void start(Context context, String appGuid, String userId, String appState) {
        // Turning auto-init back on lets Firebase issue a token again after unregister switched it
        // off.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("appGuid", appGuid);
        intent.putExtra("appState", appState);
        intent.putExtra("userId", userId);

        // 1026 is this work's job id; JobIntentService expects the same id on every enqueue for
        // this class.
        enqueueWork(context, RegistrationIntentService.class, 1026, intent);
    }

    public static void unregister(Context context, String senderId) {
        Timber.d("Unregister notifications from " + senderId);
        // Auto-init is switched off first so Firebase does not create a fresh token once the
        // current one is deleted.
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        new Thread(() -> {
            try {
                // deleteToken only starts an asynchronous task, and its outcome arrives in the
                // listener.
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Timber.e("FCM token deleted");
                    } else {
                        Timber.e("FCM token deletion error");
                    }
                });
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        ).start();


    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Timber.d("GCM start registration");
        Bundle extras = intent.getExtras();
        // Each required extra is checked in turn, and a missing one is logged and ends the job
        // without registering. appGuid must also be non-empty, while userId and appState only need
        // to be present, so an empty string passes for them.
        if (extras == null) {
            Timber.e("extras is null");
            return;
        }

        String appGuid = extras.getString("appGuid", null);
        String userId = extras.getString("userId", null);
        String appState = extras.getString("appState", null);


        if (StringUtils.isEmpty(appGuid)) {
            Timber.e("Unable to register for GCM without appGuid");
            return;
        }
        if (userId == null) {
            Timber.e("Unable to register for GCM without userId");
            return;
        }
        if (appState == null) {
            Timber.e("Unable to register for GCM without appState");
            return;
        }
        // senderId is read here only so that a failed upload can name it in unregister's log line.
        String senderId = getString(R.string.gcm_defaultSenderId);

        // getToken completes asynchronously, so onHandleWork can return before the token arrives;
        // the job does not wait for the upload.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    Timber.w("Fetching FCM registration token failed");
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                Timber.d("Refreshed token received");

                // Task listeners added without an executor run on the main thread, so the blocking
                // upload is moved to a new thread.
                new Thread(() -> {
                    try {
                        sendRegistrationToServer(token, appGuid, userId, appState);
                    } catch (IOException e) {
                        Timber.e(e, "Failed to complete token refresh");
                        // After a network failure the token is deleted and auto-init is off, so
                        // registration happens again only through another start call.
                        unregister(RegistrationIntentService.this, senderId);
                    }
                }).start();
            }

        });


    }

}
