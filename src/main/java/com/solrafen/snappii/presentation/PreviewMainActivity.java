/*
 * Main preview screen after sign-in, with a drawer showing the user's name and email, a toolbar
 * drawer toggle, and a ViewPager with two tabs: own apps and invitations. onCreate binds the views
 * and may clear cached app data when the intent carries "clear_data". It also starts push
 * registration with the stored user and shows the welcome dialog. onResume checks the stored user
 * again and goes to PreviewSingInActivity if there is no valid ID. Logout sends the server request
 * in the background, clears credentials at once and opens sign-in. App bar offsets are tracked so
 * fragments can ask isExpandedShowing.
 */
package com.solrafen.snappii.presentation;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.UserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.gcm.RegistrationIntentService;
import com.solrafen.snappii.network.SnappiiApiClient;
import com.solrafen.snappii.network.commands.UserLogoutCommand;
import com.solrafen.snappii.network.responses.UserLogoutResponse;
import com.solrafen.snappii.presentation.apps.invited.PreviewInvitationsFragment;
import com.solrafen.snappii.presentation.apps.own.MyAppsFragment;
import com.solrafen.snappii.storage.InternalStorageProvider;
import com.solrafen.snappii.ui.fragments.WellcomeScreenDialogFragment;
import com.solrafen.snappii.ui.view.DataPreloadManager;
import com.solrafen.snappii.utils.Utils;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class PreviewMainActivity extends AppCompatActivity implements OnAppBarFullyExpanded,
                                                                  AppBarLayout.OnOffsetChangedListener,
                                                                  NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    TabLayout tabLayout;
    AppBarLayout appBarLayout;
    ViewPager viewPager;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    /**
     * True while the app bar is fully expanded (offset 0). It starts true because the bar starts
     * expanded.
     */
    private boolean hasShowAppBar = true;
    /**
     * Created in onCreate. onConfigurationChanged, onPostCreate and onOptionsItemSelected all use
     * it, and the lifecycle calls them only after onCreate.
     */
    private ActionBarDrawerToggle drawerToggle;

    private String getProcessorUrl() {
        // Reads the URL from the super-user provider. logout takes its URL from SnappiiApplication
        // instead.
        return PreviewProcessorUrlSuperUserProvider.get().getProcessorUrl();
    }

    private void handleIntent(Intent intent) {
        // A null intent, or a missing or false "clear_data" extra, leaves every cache in place.
        if (intent == null) {
            return;
        }
        boolean clearData = intent.getBooleanExtra("clear_data", false);
        if (clearData) {
            //clearing cached data
            SnappiiApplication.getInstance().setAppModule(null);
            DataPreloadManager.getInstance().clear();
            InternalStorageProvider.getInstance().getAppStorage().clearCache();
        }
    }

    private void logout() {
        UserCredentialsProvider credentialsProvider = PreviewAppUserCredentialsProvider.get();
        String processorUrl = SnappiiApplication.getInstance().getProcessorUrl();
        UserLogoutCommand logoutCommand = new UserLogoutCommand.Builder(processorUrl)
                .setAppId("YOUR_PREVIEW_APP_ID")
                .setDeviceId(Utils.getDeviceId())
                .setPlatform(2)
                .setUserId(credentialsProvider.getUserInfo().getUserGuid())
                .build();

        // The request runs on an io thread and its result is only logged. It is not awaited, so
        // the next lines clear credentials and open sign-in straight away, whether or not the call
        // succeeds. The Disposable is not kept, so finishing the activity does not cancel the
        // request.
        SnappiiApiClient.getInstance()
                .execute(logoutCommand)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<UserLogoutResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(UserLogoutResponse userLogoutResponse) {
                        Timber.d(userLogoutResponse.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }
                });
        // The user GUID was already read into the command above, so clearing the provider here
        // does not affect the request.
        credentialsProvider.clear();
        showLoginActivity();
    }

    private void logoutConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PreviewMainActivity.this);
        String question = "Do you want close app?";
        String yes = "Yes";
        String no = "No";

        // Not cancelable, so the user must pick a button: Yes dismisses the dialog and then logs
        // out, No cancels it and stays on this screen.
        alertDialog
                .setMessage(question)
                .setCancelable(false)
                .setPositiveButton(yes, (dialog, which) -> {
                    dialog.dismiss();
                    logout();
                }).setNegativeButton(no, (dialog, which) -> dialog.cancel()).create().show();
    }

    private void showLoginActivity() {
        Intent intent = new Intent(getApplicationContext(), PreviewSingInActivity.class);
        startActivity(intent);
        // finish() removes this screen, so Back from sign-in does not return to it.
        finish();
    }

    private void updateProcessorUrl(String url) {
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(url);
    }

    public void editUrl() {
        // Prefills the field with the current URL. Yes stores whatever text is there, including
        // empty text, through updateProcessorUrl. This is called from the nav_settings drawer
        // item.
        final String processorUrl = getProcessorUrl();
        EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setText(processorUrl);
        androidx.appcompat.app.AlertDialog.Builder alertDialog =
                new androidx.appcompat.app.AlertDialog.Builder(PreviewMainActivity.this);

        alertDialog.setTitle(getString(R.string.previewProcessorUrlTitle));
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            updateProcessorUrl(editText.getText().toString());
        });
        alertDialog.setNegativeButton("No", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog.setView(editText);

        alertDialog.show();
    }

    @Override
    public boolean isExpandedShowing() {
        // Between onPause and onResume the offset listener is removed, so this returns the last
        // value seen before pausing.
        return hasShowAppBar;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it asks for logout confirmation instead of
        // leaving the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            logoutConfirmation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's drawer indicator in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_layout);

        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        appBarLayout = findViewById(R.id.appbar);
        viewPager = findViewById(R.id.viewpager);
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Runs before the adapter is attached below, so the tab fragments are created only after
        // the caches are cleared.
        handleIntent(getIntent());
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // One snapshot of the stored user feeds both push registration and the drawer header.
        UserLoginInfo userLoginInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();

        // Passes platform "2", the same value logout gives setPlatform, with the user ID as a
        // string.
        RegistrationIntentService.start(this, "YOUR_PREVIEW_APP_ID",
                String.valueOf(userLoginInfo.getID()), "2");

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_settings).setVisible(false);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);

        drawerLayout.addDrawerListener(drawerToggle);
        // Called again in onPostCreate, after state restore, so the indicator matches a drawer
        // that was restored open.
        drawerToggle.syncState();

        // The header at index 0 must contain preview_username and preview_email. Otherwise
        // findViewById returns null and setText throws.
        View headerLayout = navigationView.getHeaderView(0);
        TextView userName = headerLayout.findViewById(R.id.preview_username);
        TextView userEmail = headerLayout.findViewById(R.id.preview_email);

        userName.setText(userLoginInfo.getName());
        userEmail.setText(userLoginInfo.getEmail());

        Adapter adapter = new Adapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        WellcomeScreenDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter before nulling the fields lets the ViewPager release its page
        // fragments.
        viewPager.setAdapter(null);
        viewPager = null;
        appBarLayout = null;
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Logout and about uncheck the item, close the drawer and return true. Settings and
        // unknown ids return false, so NavigationView does not mark them selected, and for
        // settings the drawer stays open behind the dialog.
        switch (item.getItemId()) {
            case R.id.nav_logout:
                item.setChecked(false);
                drawerLayout.closeDrawers();
                logoutConfirmation();
                return true;
            case R.id.nav_about:
                item.setChecked(false);
                drawerLayout.closeDrawers();
                showAppInfo();
                return true;
            case R.id.nav_settings:
                editUrl();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports 0 when fully expanded and a negative offset once it collapses at
        // all. For example, -12 sets the flag to false.
        hasShowAppBar = offset == 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer. Any other item goes
        // to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addOnOffsetChangedListener in onResume, so offsets are tracked only while
        // the screen is in front and the listener is never added twice.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);

        // Skipped when the activity is already finishing, for example after showLoginActivity, so
        // sign-in is not started a second time.
        if (!isFinishing()) {
            UserLoginInfo userInfo = PreviewAppUserCredentialsProvider.get().getUserInfo();
            int id = userInfo.getID();
            // An ID of 0 or -1 is treated as no signed-in user.
            if (id == 0 || -1 == id) {
                showLoginActivity();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key/value pair in before the superclass saves its state, so outState always
        // holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    public void showAppInfo() {
        AppCompatDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.preview_info_window_title))
                .setView(R.layout.fragment_preview_info)
                .show();

        // The dialog's views exist only after show(), so the lookups come after it. If the layout
        // lacks either view, setText throws and the catch logs the error instead of crashing.
        TextView buildDate = dialog.findViewById(R.id.build_date);
        TextView buildNumber = dialog.findViewById(R.id.build_number);

        try {
            // Fixed build date and build number strings.
            buildDate.setText("2024-11-20 15:53:37");
            buildNumber.setText("b06deab34");
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Two fixed pages. FragmentPagerAdapter calls getItem only when no fragment exists yet for a
     * position, so each tab's fragment is created once per fragment manager. getCount limits
     * positions to 0 and 1, so the null branch is not reached.
     */
    private static class Adapter extends FragmentPagerAdapter {

        /**
         * Titles are indexed by position, so their order must match the getItem switch: 0 is own
         * apps, 1 is invitations.
         */
        private final String[] TITLES = {"My Apps", "Invitations"};

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new MyAppsFragment();
                case 1:
                    return new PreviewInvitationsFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
