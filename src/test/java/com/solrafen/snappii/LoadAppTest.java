/*
 * Robolectric tests that open apps from the test server and check what the splash screen and
 * loader leave behind. They check the loaded tab activity's texts, downloaded fonts, crash
 * reporter keys, the config cache and its localizations, and the error dialogs for expired or
 * disabled apps. Each test starts a load with TestSupport.openApp and takes the resulting activity
 * from TestSupport.loaded. Some tests change the server's app data through serverApp and publish
 * between openings, so a later opening meets the new state.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.nextActivity;
import static com.solrafen.snappii.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Opening an app: splash, loader service, config, info, localizations, fonts and load errors. */
@RunWith(RobolectricTestRunner.class)
public class LoadAppTest {
    /**
     * The Robolectric application, used to find the files, external files and shared preferences
     * written by the app under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(true);

    /**
     * Polls until the most recent dialog is a showing AlertDialog, asserts the message appears
     * somewhere in its view tree, and returns it so the caller can press a button.
     */
    private static AlertDialog errorDialog(Activity splash, String message) {
        // Both checks are needed because the latest dialog can be null, or not yet shown, before
        // the loader reports its error.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.hasText(dialog.getWindow().getDecorView(), message));
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverApp(int id) {
        for (Map<String, Object> app : (List<Map<String, Object>>) server.processor.data.get("apps")) {
            // Ids are compared through intValue so any Number type stored in the server data
            // matches.
            if (((Number) app.get("id")).intValue() == id) {
                return app;
            }
        }
        throw new AssertionError(id);
    }

    @SuppressWarnings("unchecked")
    private void publish(int version, String title) {
        Map<String, Object> production = ((Map<String, Map<String, Object>>) serverApp(101).get("configs")).get("2");
        production.put("version", version);
        ((Map<String, Object>) production.get("config")).put("title", title);
    }

    @Test
    public void aDevelopmentAppOpensWithItsTitleTabsFontsAndCrashKeys() {
        TestSupport.openApp(102, 0);
        TabBottomAppActivity app = TestSupport.loaded();

        TestSupport.waitForText(app, "Timesheets");
        TestSupport.waitForText(app, "Projects");
        // The font is saved under the internal files dir, in a folder named from the app id and
        // branch, here 102 and 0.
        assertTrue(new File(context.getFilesDir(), "apps/102_0/Roboto.ttf").length() > 0);
        // Crash keys are read back as strings, so the numeric id 102 is compared as "102".
        Map<String, String> keys = FirebaseCrashlytics.getInstance().getCustomKeys();
        assertEquals("102", keys.get("AppId"));
        assertEquals("Development", keys.get("Branch"));
    }

    @Test
    public void aProductionAppIsCachedUpdatedAndOpensOfflineFromTheCache() throws Exception {
        TestSupport.openApp(101, 2);
        TestSupport.waitForText(TestSupport.loaded(), "Field Inspections");
        // The production config cache lives under the external files dir, in the folder
        // 101/2/.config, which holds .config and .version files.
        File cache = new File(context.getExternalFilesDir(null), "101/2/.config");
        // The cached config must not contain the plain title, so the config is not written to disk
        // as plain text.
        assertFalse(new String(Files.readAllBytes(new File(cache, ".config").toPath())).contains("Field Inspections"));
        assertEquals("{\"version\":3}", new String(Files.readAllBytes(new File(cache, ".version").toPath())));
        // Localizations are kept in shared preferences named from the app id and branch, here
        // localizations101_2.
        assertEquals("Empty the cache", context.getSharedPreferences("localizations101_2", Context.MODE_PRIVATE).getString("clearCacheButton", null));
        assertEquals("demo@example.com", FirebaseCrashlytics.getInstance().getCustomKeys().get("userEmail"));
        // Opening branch 2 records the app as the last opened production app.
        assertEquals(2, PreviewPreferences.getLastOpenedProductionApp(context).getBranch());

        // Version 5 is above the cached version 3, and the next opening must show the server's new
        // title instead of the cached one.
        publish(5, "Field Inspections 5");
        TestSupport.openApp(101, 2);
        TestSupport.waitForText(TestSupport.loaded(), "Field Inspections 5");

        // With the server stopped, the third opening can only use the cache written by the second,
        // so it must show the updated title.
        server.processor.stop();
        TestSupport.openApp(101, 2);
        TestSupport.waitForText(TestSupport.loaded(), "Field Inspections 5");
    }

    @Test
    public void anExpiredTrialIsRefusedUntilTheServerAllowsIt() {
        SplashScreen splash = TestSupport.openApp(103, 0);
        AlertDialog dialog = errorDialog(splash, "The trial period of this app has expired.");

        // Moves the expiration date far into the future on the server before retrying with the
        // dialog's positive button; TestSupport.runLoader is then called before waiting for the
        // loaded app.
        serverApp(103).put("expirationDate", "2099-01-01T00:00:00.000Z");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runLoader();
        TestSupport.waitForText(TestSupport.loaded(), "Expired Trial");
    }

    @Test
    public void cancelOnADisabledAppRestartsAndForgetsTheSavedRequest() {
        // The request is saved first so the test can show that the negative button both restarts
        // StartActivity and removes the saved production app.
        PreviewPreferences.setLastAppLoadRequest(context, new AppLoadRequest(104, 2));
        SplashScreen splash = TestSupport.openApp(104, 2);
        errorDialog(splash, "The app is disabled.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(StartActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(PreviewPreferences.getLastOpenedProductionApp(context));
    }
}
