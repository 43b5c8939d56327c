package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.application.service.AppLoaderService;
import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.ui.activities.TabBottomAppActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.processor.ProcessorServer;

/**
 * Starts the processor stand-in, points the app at it as the processor URL setting does, signs the
 * demo user in, and waits for background work.
 */
public final class TestSupport {
    public static final UserLoginInfo DEMO_USER =
            new UserLoginInfo(1, "3f0c2b1e-0001-4c2d-9a51-1d1f00000001", "Demo User", "demo@example.com", "loggedInUser");

    private TestSupport() {
    }

    /** Starts the stand-in before each test and points the app at it, signing the demo user in if asked; stops it after. */
    public static class ServerRule extends ExternalResource {
        private final boolean signedIn;
        public ProcessorServer processor;

        public ServerRule(boolean signedIn) {
            this.signedIn = signedIn;
        }

        @Override
        protected void before() throws Exception {
            processor = startServer();
            if (signedIn) {
                signIn();
            }
        }

        @Override
        protected void after() {
            processor.stop();
        }
    }

    public static ProcessorServer startServer() throws Exception {
        ProcessorServer server = new ProcessorServer(0);
        // The setting is a process-wide singleton; each test has a new Application and preferences.
        Field instance = PreviewProcessorUrlSuperUserProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(server.url());
        // Snackbars queue in a process-wide manager, which would still hold the last test's one.
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        return server;
    }

    public static void signIn() {
        PreviewAppUserCredentialsProvider.get().storeUserInfo(DEMO_USER);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits for the next activity that the app starts. */
    public static Intent nextActivity() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until a view of the activity shows the text. */
    public static void waitForText(Activity activity, String text) {
        waitFor(() -> hasText(activity.getWindow().getDecorView(), text));
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the app as the app list does, runs the loader service, and returns the splash screen. */
    public static SplashScreen openApp(long appId, int branch) {
        if (branch == 2) {
            new AppUserCredentialsProvider(appId).storeUserInfo(TestSupport.DEMO_USER);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        AppLoadRequest.putExtra(intent, new AppLoadRequest(appId, branch));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        runLoader();
        return splash;
    }

    public static void runLoader() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(AppLoaderService.class, service).create().startCommand(0, 1);
    }

    /** Waits for the loaded app's screen and shows it. */
    public static TabBottomAppActivity loaded() {
        Intent next = nextActivity();
        assertEquals(TabBottomAppActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TabBottomAppActivity.class, next).setup().get();
    }
}
