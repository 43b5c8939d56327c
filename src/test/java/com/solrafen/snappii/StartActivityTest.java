package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrafen.snappii.presentation.PreviewSingInActivity;
import com.solrafen.snappii.presentation.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void anonymousUserIsSentToSignIn() {
        Robolectric.buildActivity(StartActivity.class).setup();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewSingInActivity.class.getName(), next.getComponent().getClassName());
    }
}
