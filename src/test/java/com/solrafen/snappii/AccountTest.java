/*
 * Robolectric tests that drive the sign-in activity's forms by typing and clicking. They then
 * check the started activity, the stored preview user and the command names the rule's processor
 * server recorded. Helpers build a fresh sign-in activity for each flow, and waits poll until a
 * condition or text shows up, since replies arrive asynchronously.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.click;
import static com.solrafen.snappii.TestSupport.nextActivity;
import static com.solrafen.snappii.TestSupport.type;
import static com.solrafen.snappii.TestSupport.waitFor;
import static com.solrafen.snappii.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.PreviewSingInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in, sign up, forgot password and logout against the processor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule(false);

    /**
     * Builds, creates, starts and resumes a new sign-in activity, so each flow starts from the
     * login form.
     */
    private PreviewSingInActivity signInScreen() {
        return Robolectric.buildActivity(PreviewSingInActivity.class).setup().get();
    }

    private void signIn(PreviewSingInActivity activity, String email, String password) {
        type(activity, R.id.fragment_login_edit_text_email, email);
        type(activity, R.id.fragment_login_edit_text_password, password);
        click(activity, R.id.fragment_login_button_login);
    }

    /**
     * Opens the registration form from login and waits for it to replace the login form. It then
     * submits matching passwords, and the caller checks the result.
     */
    private PreviewSingInActivity signUp(String email) {
        PreviewSingInActivity activity = signInScreen();
        click(activity, R.id.fragment_login_button_registration);
        waitFor(() -> activity.findViewById(R.id.fragment_signup_button_signup) != null);
        type(activity, R.id.fragment_signup_edit_text_username, "Ann Lee");
        type(activity, R.id.fragment_signup_edit_text_company, "Lee Ltd");
        type(activity, R.id.fragment_signup_edit_text_email, email);
        type(activity, R.id.fragment_signup_edit_text_password, "secret9");
        type(activity, R.id.fragment_signup_edit_text_confirm_password, "secret9");
        click(activity, R.id.fragment_signup_button_signup);
        return activity;
    }

    /**
     * Same pattern for the reset form: wait for its button before typing into its email field.
     */
    private PreviewSingInActivity forgotPassword(String email) {
        PreviewSingInActivity activity = signInScreen();
        click(activity, R.id.fragment_login_button_forgot_password);
        waitFor(() -> activity.findViewById(R.id.fragment_forgot_password_button_reset) != null);
        type(activity, R.id.fragment_forgot_password_edit_text_email, email);
        click(activity, R.id.fragment_forgot_password_button_reset);
        return activity;
    }

    @Test
    public void signInStoresTheUserAndOpensTheAppList() {
        signIn(signInScreen(), "demo@example.com", "secret1");

        // Success starts the main activity and stores the server's user, whose id is 1 for the
        // demo account.
        assertEquals(PreviewMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(1, PreviewAppUserCredentialsProvider.get().getUserInfo().getID());
    }

    @Test
    public void signInErrors() {
        PreviewSingInActivity activity = signInScreen();
        // An empty email is rejected locally: the error is already on the field's layout, so no
        // wait is needed.
        signIn(activity, "", "secret1");
        assertEquals(activity.getString(R.string.emptyEmail),
                ((TextInputLayout) activity.findViewById(R.id.fragment_login_input_layout_login)).getError().toString());

        signIn(activity, "demo@example.com", "wrong");
        // A wrong password shows the message for command error code 3, and the stored user stays
        // anonymous.
        waitForText(activity, activity.getString(R.string.CommandExceptionCode3));
        assertTrue(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
    }

    @Test
    public void signUpOpensTheAppListOnceAndRefusesTheSameEmail() {
        signUp("ann@example.com");
        assertEquals(PreviewMainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("Ann Lee", PreviewAppUserCredentialsProvider.get().getUserInfo().getName());

        // The second sign-up with the same email, from a new sign-in activity, gets the
        // registration error instead of a second main activity.
        PreviewSingInActivity again = signUp("ann@example.com");
        waitForText(again, again.getString(R.string.errorMessageUserRegistration));
    }

    @Test
    public void forgotPasswordReturnsToSignInOrReportsAnUnknownUser() {
        PreviewSingInActivity known = forgotPassword("demo@example.com");
        // A known email leads back to the login form, seen by its login button reappearing.
        waitFor(() -> known.findViewById(R.id.fragment_login_button_login) != null);

        PreviewSingInActivity unknown = forgotPassword("nobody@example.com");
        waitForText(unknown, unknown.getString(R.string.previewUserDoesNotExist));
    }

    /** Material's snackbar queue holds a waiting snackbar only weakly, so each form's one goes before the next is queued. */
    private static void showsUntilItTimesOut(PreviewSingInActivity activity, String message) {
        // Waits for the message to appear, then for it to leave the view tree after its timeout.
        waitForText(activity, message);
        waitFor(() -> !TestSupport.hasText(activity.getWindow().getDecorView(), message));
    }

    @Test
    public void offlineEachFormShowsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a getActiveNetworkInfo-based check report offline for the
        // whole test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PreviewSingInActivity activity = signInScreen();
        String noConnection = activity.getString(R.string.noConnection);

        signIn(activity, "demo@example.com", "secret1");
        showsUntilItTimesOut(activity, noConnection);
        showsUntilItTimesOut(signUp("bob@example.com"), noConnection);
        // The last form only needs its message to appear, as nothing is queued after it.
        waitForText(forgotPassword("demo@example.com"), noConnection);
        // No form sent a request while offline.
        assertTrue(server.processor.received.isEmpty());
    }

    @Test
    public void logoutFromTheDrawerOrBackAsksCallsTheServerAndShowsSignIn() {
        // Pass 0 logs out through the drawer item and pass 1 through a Back key press; both use
        // the same server, so its recorded logouts add up.
        for (int way = 0; way < 2; way++) {
            TestSupport.signIn();
            PreviewMainActivity main = Robolectric.buildActivity(PreviewMainActivity.class).setup().get();
            if (way == 0) {
                NavigationView drawer = main.findViewById(R.id.nav_view);
                main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
            } else {
                // Both down and up are dispatched, as the platform runs the Back action on
                // release.
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            // Presses Yes in the newest alert dialog, the logout confirmation.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            assertEquals(PreviewSingInActivity.class.getName(), nextActivity().getComponent().getClassName());
            assertTrue(PreviewAppUserCredentialsProvider.get().getUserInfo().isAnonymous());
            // Copied into a final local for the lambda; e.g. on pass 1 the server must hold 2
            // userLogout commands, one from each pass.
            int calls = way + 1;
            waitFor(() -> server.processor.received.stream().filter("userLogout"::equals).count() == calls);
        }
    }
}
