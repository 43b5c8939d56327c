/*
 * Shows a welcome alert at most once per install. The static show checks a private preference flag
 * and whether a dialog with the same tag is already in the fragment manager. It then sets the flag
 * and shows a new instance, whose content comes from onCreateDialog.
 */
package com.solrafen.snappii.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;

/**
 * A welcome text, shown once.
 */
public class WellcomeScreenDialogFragment extends DialogFragment {
    private static final String TAG = "wellcome_screen";

    public static void show(FragmentManager fragmentManager) {
        SharedPreferences preferences = SnappiiApplication.getContext().getSharedPreferences("wellcome", Context.MODE_PRIVATE);
        if (preferences.getBoolean("shown", false) || fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }
        // The flag is stored before showing, so a dialog dismissed unread still counts as shown;
        // apply updates the in-memory value at once and writes to disk later.
        preferences.edit().putBoolean("shown", true).apply();
        new WellcomeScreenDialogFragment().show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.welcome_text)
                .setPositiveButton("OK", null)
                .create();
    }
}
