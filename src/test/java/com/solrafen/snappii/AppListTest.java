/*
 * Robolectric tests of the signed-in main activity: its list tabs load pages from the rule's
 * processor server, and rows and menus start the splash screen with an app load request. The About
 * and processor URL dialogs are driven directly. One main activity is built lazily per test and
 * shared by the helpers, which find tabs, count rows, lay out the list, decode the started request
 * and fill dialog fields.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.click;
import static com.solrafen.snappii.TestSupport.nextActivity;
import static com.solrafen.snappii.TestSupport.type;
import static com.solrafen.snappii.TestSupport.waitFor;
import static com.solrafen.snappii.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.apps.SwipeRefreshRecyclerFragment;
import com.solrafen.snappii.presentation.apps.invited.PreviewInvitationsFragment;
import com.solrafen.snappii.presentation.apps.own.MyAppsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.processor.ProcessorServer;

/** The app list: My Apps, Invitations, opening apps, open by id, About and the processor URL. */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(true);
    private PreviewMainActivity main;

    /**
     * Creates the main activity on first use and returns its attached fragment of the given type,
     * failing the test if that tab is not present.
     */
    private SwipeRefreshRecyclerFragment tab(Class<? extends SwipeRefreshRecyclerFragment> type) {
        if (main == null) {
            main = Robolectric.buildActivity(PreviewMainActivity.class).setup().get();
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (SwipeRefreshRecyclerFragment) fragment;
            }
        }
        throw new AssertionError("No " + type);
    }

    private RecyclerView list(SwipeRefreshRecyclerFragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private int rows(SwipeRefreshRecyclerFragment fragment) {
        RecyclerView.Adapter<?> adapter = list(fragment).getAdapter();
        // No adapter yet, before the first page arrives, counts as zero rows.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private AppLoadRequest openedRequest() {
        Intent intent = nextActivity();
        assertEquals(SplashScreen.class.getName(), intent.getComponent().getClassName());
        // Fails unless the next started activity is the splash screen, then decodes the load
        // request carried by its intent.
        return AppLoadRequest.extractResult(intent);
    }

    private void clickRow(SwipeRefreshRecyclerFragment fragment, int position) {
        RecyclerView recycler = list(fragment);
        // Robolectric does not lay out views by itself, so the list is measured and laid out at
        // 480 by 2000 px; without it no view holder exists for the position.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 2000);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void myAppsShowsTheUserPagesAndRefreshes() {
        SwipeRefreshRecyclerFragment myApps = tab(MyAppsFragment.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header shows the signed-in user's name and email.
        assertEquals("Demo User", ((TextView) header.findViewById(R.id.preview_username)).getText().toString());
        assertEquals("demo@example.com", ((TextView) header.findViewById(R.id.preview_email)).getText().toString());
        waitFor(() -> rows(myApps) == 10);

        List<String> changes = new ArrayList<>();
        // Records every insert and remove as +start x count or -start x count.
        list(myApps).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("+" + start + "x" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("-" + start + "x" + count);
            }
        });
        // Scrolling to the last of the first 10 rows loads the next page. One row appears at
        // position 10 and is removed, then the page's 2 rows are inserted there, for 12 in all.
        list(myApps).scrollToPosition(9);
        waitFor(() -> rows(myApps) == 12);
        assertEquals(List.of("+10x1", "-10x1", "+10x2"), changes);

        myApps.onRefresh();
        // The refresh is the third getAppList request, after the first and second pages, and the
        // list goes back to the first 10 rows.
        waitFor(() -> server.processor.received.stream().filter("getAppList"::equals).count() == 3);
        waitFor(() -> rows(myApps) == 10);
    }

    @Test
    public void aPageThatArrivesAfterTheListViewIsGoneIsDropped() {
        List<Throwable> crashes = new ArrayList<>();
        // An uncaught exception on this thread is collected rather than ending the test.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        SwipeRefreshRecyclerFragment myApps = tab(MyAppsFragment.class);
        waitFor(() -> rows(myApps) == 10);
        myApps.onRefresh();
        // The fragment's view is destroyed right after the refresh is sent, so the reply arrives
        // with no list view to fill.
        main.getSupportFragmentManager().beginTransaction().detach(myApps).commitNow();
        long end = System.currentTimeMillis() + 2000;
        // Waits up to 2 s for a crash; reaching the deadline is the passing case.
        waitFor(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
        // The handler is reset before asserting, so later code on this thread is unaffected.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);

        // Reattaching recreates the view and loads the first page again.
        main.getSupportFragmentManager().beginTransaction().attach(myApps).commitNow();
        waitFor(() -> rows(myApps) == 10);
    }

    @Test
    public void emptyAndErrorStates() throws Exception {
        // Takes the port out of the server URL, e.g. a URL containing :5123/ gives 5123, so the
        // new server can reuse it and the app's configured URL still reaches it.
        int port = Integer.parseInt(server.processor.url().replaceAll(".*:(\\d+)/.*", "$1"));
        server.processor.stop();
        SwipeRefreshRecyclerFragment myApps = tab(MyAppsFragment.class);
        // With the server stopped, the first load shows the error state.
        waitForText(main, main.getString(R.string.preview_error_message));

        server.processor = new ProcessorServer(port);
        click(main, R.id.retry_btn);
        waitFor(() -> rows(myApps) == 10);

        // Switching to user 2 and refreshing yields a list with no apps, shown as the empty
        // message.
        PreviewAppUserCredentialsProvider.get().storeUserInfo(new UserLoginInfo(2, "g2", "New User", "empty@example.com", "loggedInUser"));
        myApps.onRefresh();
        waitForText(main, main.getString(R.string.preview_my_apps_empty_message));
    }

    @Test
    public void invitationsListInvitedAppsAndOpenThemAsProduction() {
        SwipeRefreshRecyclerFragment invitations = tab(PreviewInvitationsFragment.class);
        waitFor(() -> rows(invitations) == 1);

        clickRow(invitations, 0);
        // Tapping the invitation opens app 201 on branch 2, and credentials for app 201 are stored
        // with user type invited.
        AppLoadRequest request = openedRequest();
        assertEquals(201, request.getAppId());
        assertEquals(2, request.getBranch());
        assertEquals("invited", new AppUserCredentialsProvider(201).getUserInfo().getUserType());
    }

    @Test
    public void aTapOpensProductionWhenThereIsOneAndTheRowMenuPicksEither() {
        SwipeRefreshRecyclerFragment myApps = tab(MyAppsFragment.class);
        waitFor(() -> rows(myApps) == 10);

        clickRow(myApps, 0);
        // Row 0 opens branch 2 and row 1 branch 0: a tap uses production when the app has one,
        // else development.
        assertEquals(2, openedRequest().getBranch());
        clickRow(myApps, 1);
        assertEquals(0, openedRequest().getBranch());

        RecyclerView.ViewHolder row = list(myApps).findViewHolderForAdapterPosition(0);
        // The popup menu, inflated from the versions menu resource, only supplies real MenuItems;
        // the row view holder is itself the click listener and gets them directly.
        PopupMenu versions = new PopupMenu(main, row.itemView);
        versions.inflate(R.menu.app_versions_menu);
        ((PopupMenu.OnMenuItemClickListener) row).onMenuItemClick(versions.getMenu().findItem(R.id.development_version));
        AppLoadRequest development = openedRequest();
        // Development opens app 101, row 0's app, on branch 0; production then gives branch 2
        // again.
        assertEquals(101, development.getAppId());
        assertEquals(0, development.getBranch());
        ((PopupMenu.OnMenuItemClickListener) row).onMenuItemClick(versions.getMenu().findItem(R.id.production_version));
        assertEquals(2, openedRequest().getBranch());
    }

    @Test
    public void openByIdStartsTheTypedAppAndOffersItNextTime() {
        MyAppsFragment myApps = (MyAppsFragment) tab(MyAppsFragment.class);
        View action = superUserAction(myApps);
        ((TextView) action.findViewById(R.id.applicationId)).setText("abc");
        // abc is not a number, so pressing the button starts no activity.
        action.findViewById(R.id.showAppByIdButton).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        ((TextView) action.findViewById(R.id.applicationId)).setText("107");
        action.findViewById(R.id.showAppByIdButton).performClick();
        AppLoadRequest request = openedRequest();
        assertEquals(107, request.getAppId());
        assertEquals(0, request.getBranch());

        // A freshly built action view has the last id filled in and lists it last among its
        // suggestions.
        AutoCompleteTextView field = superUserAction(myApps).findViewById(R.id.applicationId);
        assertEquals("107", field.getText().toString());
        assertEquals("107", String.valueOf(field.getAdapter().getItem(field.getAdapter().getCount() - 1)));
    }

    /**
     * Builds the fragment's options menu into a PopupMenu's menu, which serves only as a real
     * Menu, and returns the action view of the superuser item.
     */
    private View superUserAction(MyAppsFragment myApps) {
        Menu menu = new PopupMenu(main, main.findViewById(R.id.toolbar)).getMenu();
        myApps.onCreateOptionsMenu(menu, main.getMenuInflater());
        myApps.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_superuser).getActionView();
    }

    @Test
    public void aboutShowsTheBuildDateAndNumber() {
        tab(MyAppsFragment.class);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_about));
        Dialog about = ShadowDialog.getLatestDialog();
        // Compares the dialog's build date and build number fields with fixed expected text.
        assertEquals("2024-11-20 15:53:37", ((TextView) about.findViewById(R.id.build_date)).getText().toString());
        assertEquals("b06deab34", ((TextView) about.findViewById(R.id.build_number)).getText().toString());
    }

    @Test
    public void theProcessorUrlSettingIsUsedByTheNextRequestAndEmptyRestoresTheDefault() throws Exception {
        ProcessorServer other = new ProcessorServer(0);
        SwipeRefreshRecyclerFragment myApps = tab(MyAppsFragment.class);
        // Points the app at a second server; the refresh's getAppList reaching it shows the
        // setting applies to the next request.
        editUrl(other.url());
        myApps.onRefresh();
        waitFor(() -> other.received.contains("getAppList"));
        other.stop();

        // An empty entry restores the default processor URL.
        editUrl("");
        assertEquals("https://processor.backend.example/RequestProcessor.ashx",
                PreviewProcessorUrlSuperUserProvider.get().getProcessorUrl());
    }

    /**
     * Opens the URL dialog, types into its first edit field and confirms, then idles the main
     * looper so work posted by the confirm runs before the test continues.
     */
    private void editUrl(String url) {
        main.editUrl();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first EditText, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
