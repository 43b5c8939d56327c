/*
 * A subclass overrides handleIntent; left alone, every intent is ignored.
 */
package com.solrafen.snappii.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the launch intent, and any later one, to handleIntent.
 */
public abstract class BaseStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent(), getIntent().getExtras());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so later getIntent calls see the new intent.
        setIntent(intent);
        handleIntent(intent, intent.getExtras());
    }

    /**
     * extras is null when the intent carries none.
     */
    protected void handleIntent(Intent intent, Bundle extras) {
    }
}
