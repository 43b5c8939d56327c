/*
 * Robolectric tests of the routing StartActivity performs when launched, each reading the next
 * activity it starts. Without sign-in it goes to sign-in, and with a load request in the intent it
 * goes to the splash screen. With a saved production request, the first launch in a test goes to
 * the app list and drops the saved request. After the request is saved again, the next launch
 * opens the splash screen for it.
 */
package com.solrafen.snappii;

import static com.solrafen.snappii.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.solrafen.snappii.application.AppLoadRequest;
import com.solrafen.snappii.application.AppUserCredentialsProvider;
import com.solrafen.snappii.application.preview.PreviewPreferences;
import com.solrafen.snappii.presentation.PreviewMainActivity;
import com.solrafen.snappii.presentation.PreviewSingInActivity;
import com.solrafen.snappii.presentation.SplashScreen;
import com.solrafen.snappii.presentation.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Launch routing, as the launcher starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume; a null intent stands for a plain
     * launch with no load request.
     */
    private Intent launch(Intent intent) {
        Robolectric.buildActivity(StartActivity.class, intent).setup();
        return nextActivity();
    }

    @Test
    public void anonymousUserIsSentToSignIn() {
        assertEquals(PreviewSingInActivity.class.getName(), launch(null).getComponent().getClassName());
    }

    @Test
    public void aLoadRequestInTheIntentOpensTheSplashScreen() throws Exception {
        TestSupport.signIn();
        Intent intent = new Intent(context, StartActivity.class);
        AppLoadRequest.putExtra(intent, new AppLoadRequest(101, 0));

        Intent next = launch(intent);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(101, AppLoadRequest.extractResult(next).getAppId());

        AppLoadRequest update = new AppLoadRequest(102, 2);
        Field updateState = AppLoadRequest.class.getDeclaredField("updateState");
        updateState.setAccessible(true);
        // updateState is set to 1 by reflection; launching with this request leaves app 102 with
        // the signed-in demo user's email in its credentials.
        updateState.setInt(update, 1);
        AppLoadRequest.putExtra(intent, update);
        launch(intent);
        assertEquals(TestSupport.DEMO_USER.getEmail(), new AppUserCredentialsProvider(102).getUserInfo().getEmail());
    }

    @Test
    public void aSavedProductionAppReopensExceptOnTheFirstRun() {
        TestSupport.signIn();
        // App 101 needs stored credentials for the saved request to reopen it; clearing them later
        // sends the launch back to the app list.
        new AppUserCredentialsProvider(101).storeUserInfo(TestSupport.DEMO_USER);
        PreviewPreferences.setLastAppLoadRequest(context, new AppLoadRequest(101, 2));

        assertEquals(PreviewMainActivity.class.getName(), launch(null).getComponent().getClassName());
        assertNull(PreviewPreferences.getLastOpenedProductionApp(context));

        PreviewPreferences.setLastAppLoadRequest(context, new AppLoadRequest(101, 2));
        Intent next = launch(null);
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(2, AppLoadRequest.extractResult(next).getBranch());

        new AppUserCredentialsProvider(101).clear();
        assertEquals(PreviewMainActivity.class.getName(), launch(null).getComponent().getClassName());
    }
}
