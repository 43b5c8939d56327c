/*
 * Exits a previewed app by opening PreviewMainActivity with a "clear_data" flag and finishing the
 * calling activity.
 */
package com.solrafen.snappii.application.preview;

import android.app.Activity;
import android.content.Intent;

import com.solrafen.snappii.application.ExitAppBehaviour;
import com.solrafen.snappii.presentation.PreviewMainActivity;

import timber.log.Timber;

class PreviewExitBehaviour implements ExitAppBehaviour {

    private void showAppsList(Activity fromActivity) {
        Timber.i("exit app to apps list");
        // The intent is built from the application context, while the start goes through the
        // leaving activity.
        Intent intent = new Intent(fromActivity.getApplicationContext(), PreviewMainActivity.class);

        intent.putExtra("clear_data", true);
        fromActivity.startActivity(intent);
        // Only the calling activity is finished; the started screen receives the flag that asks
        // for data to be cleared.
        fromActivity.finish();
    }

    @Override
    public void exit(Activity fromActivity) {
        showAppsList(fromActivity);
    }
}
