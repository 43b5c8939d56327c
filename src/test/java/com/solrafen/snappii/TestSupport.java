package com.solrafen.snappii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubs.processor.ProcessorServer;

import com.solrafen.snappii.application.PreviewAppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.config.UserLoginInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the processor stand-in, points the app at it as the processor URL setting does, signs the
 * demo user in, and waits for background work.
 */
public final class TestSupport {
    public static final UserLoginInfo DEMO_USER =
            new UserLoginInfo(1, "3f0c2b1e-0001-4c2d-9a51-1d1f00000001", "Demo User", "demo@example.com", "loggedInUser");

    private TestSupport() {
    }

    public static ProcessorServer startServer() throws Exception {
        ProcessorServer server = new ProcessorServer(0);
        // The setting is a process-wide singleton; each test has a new Application and preferences.
        Field instance = PreviewProcessorUrlSuperUserProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(server.url());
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
            shadowOf(Looper.getMainLooper()).idle();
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
}
