/*
 * Robolectric tests of the options menu of a loaded app activity: which items show, their
 * localized titles and what each item does. open loads app 101 at a branch and keeps the activity
 * in app, which menu, select and visibleTitles then read, so open must run first. menu builds a
 * fresh Menu through the activity's own create and prepare callbacks on every call, so visibility
 * reflects the latest state. select runs an item and drains the main looper, and restartedWith
 * checks that the next activity is StartActivity and returns its load request.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.nextActivity;
import static com.solrafen.snappii.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.PopupMenu;

import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.StartActivity;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;
import com.solrafen.snappii.ui.activities.settings.SettingsActivity;
import com.solrafen.snappii.ui.view.DataPreloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The preview menu of a loaded app. */
@RunWith(RobolectricTestRunner.class)
public class PreviewMenuTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(true);
    private TabBottomAppActivity app;

    private TabBottomAppActivity open(int branch) {
        TestSupport.openApp(101, branch);
        return app = TestSupport.loaded();
    }

    private Menu menu() {
        // A PopupMenu gives a Menu instance to fill without needing an action bar.
        Menu menu = new PopupMenu(app, app.getWindow().getDecorView()).getMenu();
        app.onCreateOptionsMenu(menu);
        app.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * Collects only visible items, in menu order, so list equality checks both which items show
     * and their order.
     */
    private List<String> visibleTitles() {
        List<String> titles = new ArrayList<>();
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle().toString());
            }
        }
        return titles;
    }

    private void select(int id) {
        MenuItem item = menu().findItem(id);
        app.onOptionsItemSelected(item);
        // Idling the main looper runs work posted by the item handler, so toasts, dialogs and
        // activity starts are in place before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppLoadRequest restartedWith() {
        Intent next = nextActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        return AppLoadRequest.extractResult(next);
    }

    @Test
    public void aDevelopmentAppOffersThePreviewItemsWithLocalizedTitles() {
        open(0);
        // On branch 0 exactly these four items show, with titles from the app's localizations;
        // Settings and the login items are absent.
        assertEquals(List.of("Empty the cache", "Reload", "Back to App list", "Screenshot"), visibleTitles());
    }

    @Test
    public void clearCacheEmptiesTheCachesAndSaysSo() {
        open(0);
        // The downloaded font serves as evidence that clearing the cache removed stored app files.
        File font = new File(app.getFilesDir(), "apps/101_0/Roboto.ttf");
        assertTrue(font.exists());
        select(R.id.menu_clear_cache);
        assertEquals("Cache was cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(font.exists());
    }

    @Test
    public void refreshRestartsIntoTheSameApp() {
        open(0);
        select(R.id.menu_refresh);
        assertEquals(101, restartedWith().getAppId());
    }

    @Test
    public void backToTheAppListByMenuOrBackClearsTheAppData() {
        open(0);
        select(R.id.menu_back_applist);
        Intent next = nextActivity();
        assertEquals(PreviewMainActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to false, so a missing clear_data extra fails the assertion
        // just as a false one would.
        assertTrue(next.getBooleanExtra("clear_data", false));

        // The app is reopened because the menu action left it; pressing back must also ask for
        // clear_data.
        open(0).onBackPressed();
        assertTrue(nextActivity().getBooleanExtra("clear_data", false));
    }

    @Test
    public void screenshotOffersAJpegToShare() throws Exception {
        open(0);
        select(R.id.menu_screenshot);
        // The started activity is a chooser, and the share intent is carried in its EXTRA_INTENT.
        Intent chooser = nextActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri must come from the app's FileProvider authority and carry a read grant,
        // so the receiving app can open it.
        assertEquals("content://com.solrafen.snappii.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The bytes written to screenshot.jpg in the cache dir must equal those read through the
        // content uri, proving the uri resolves to that file.
        byte[] written = Files.readAllBytes(new File(app.getCacheDir(), "screenshot.jpg").toPath());
        try (InputStream shared = app.getContentResolver().openInputStream(uri)) {
            assertTrue(written.length > 0);
            assertArrayEquals(written, shared.readAllBytes());
        }
    }

    @Test
    public void aProductionAppOpensSettingsAndLogsInAndOut() {
        open(2);
        assertTrue(visibleTitles().contains("Settings"));
        select(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());

        assertTrue(visibleTitles().contains("Logout"));
        // Clearing the appCredentials101 preferences logs the user out without using the menu, so
        // Logout must hide.
        app.getSharedPreferences("appCredentials101", 0).edit().clear().commit();
        assertFalse(visibleTitles().contains("Logout"));
        select(R.id.menu_login);
        DialogFragment login = (DialogFragment) app.getFragmentManager().findFragmentByTag("user_info_fragment");
        List<View> fields = new ArrayList<>();
        // The login dialog is found by its fragment tag; collect gathers its fields depth-first,
        // and the test uses the first two edit texts for email and password and the next view as
        // the submit button.
        collect(login.getView(), fields);
        ((EditText) fields.get(0)).setText("demo@example.com");
        ((EditText) fields.get(1)).setText("secret1");
        fields.get(2).performClick();
        // A successful login restarts into app 101, after which Logout shows again.
        assertEquals(101, restartedWith().getAppId());
        assertTrue(visibleTitles().contains("Logout"));

        select(R.id.menu_logout);
        // Logout first asks for confirmation; its positive button confirms, and the looper is
        // idled before the restart is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        restartedWith();
        assertFalse(visibleTitles().contains("Logout"));
    }

    /**
     * Walks the view tree depth-first in child order, adding edit texts and buttons and descending
     * only into other view groups.
     */
    private static void collect(View view, List<View> fields) {
        if (view instanceof EditText || view instanceof Button) {
            fields.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    @Test
    public void theOfflineItemTogglesTheOfflineState() {
        open(2);
        // DataPreloadManager is a shared instance, so it is cleared first; changeOfflineState then
        // makes the Offline item show, and selecting that item turns offline off again.
        DataPreloadManager.getInstance().clear();
        assertFalse(visibleTitles().contains("Offline"));
        DataPreloadManager.getInstance().changeOfflineState();
        assertTrue(visibleTitles().contains("Offline"));
        select(R.id.menu_offline);
        assertFalse(DataPreloadManager.getInstance().isOffline());
    }

    @Test
    public void loginAndSettingsShowOnlyOnTheFirstTabOutsideALoginForm() {
        open(2);
        app.getSharedPreferences("appCredentials101", 0).edit().clear().commit();
        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        Menu menu = menu();
        assertTrue(menu.findItem(R.id.menu_login).isVisible() && menu.findItem(R.id.menu_settings).isVisible());

        // Calling configureMenu directly with 1 as the last argument, instead of 0, hides both
        // Login and Settings.
        module.getActionBarPresenter().configureMenu(app, menu, module, module.getConfig(), SnappiiApplication.getFormManager(), 1);
        assertFalse(menu.findItem(R.id.menu_login).isVisible() || menu.findItem(R.id.menu_settings).isVisible());

        // With the current tab set to "tab3" and 0 again, Login is hidden while Settings still
        // shows.
        SnappiiApplication.getFormManager().setCurrentTab("tab3");
        module.getActionBarPresenter().configureMenu(app, menu, module, module.getConfig(), SnappiiApplication.getFormManager(), 0);
        assertFalse(menu.findItem(R.id.menu_login).isVisible());
        assertTrue(menu.findItem(R.id.menu_settings).isVisible());

        // A null config hides both items.
        module.getActionBarPresenter().configureMenu(app, menu, module, null, SnappiiApplication.getFormManager(), 0);
        assertFalse(menu.findItem(R.id.menu_login).isVisible() || menu.findItem(R.id.menu_settings).isVisible());
    }
}
