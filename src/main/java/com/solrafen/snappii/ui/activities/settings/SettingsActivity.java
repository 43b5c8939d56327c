/*
 * Shows a screen titled Settings whose only content is a text view with that same fixed word,
 * built in code without a layout file.
 */
package com.solrafen.snappii.ui.activities.settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The loaded app's settings screen.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Settings");
        TextView text = new TextView(this);
        text.setText("Settings");
        setContentView(text);
    }
}
