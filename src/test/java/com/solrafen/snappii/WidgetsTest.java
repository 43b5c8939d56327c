/*
 * Robolectric tests for three widgets: the speech-to-text dialog, the default input theme and the
 * tinted progress bar. The speech tests drive the dialog through Robolectric's shadow recognizer.
 * Each speech test first calls listen, which grants or withholds the audio permission, shows the
 * dialog on a fresh FragmentActivity under the tag "speech", and idles the main looper. After
 * that, recognizer() reaches the recognizer the dialog created and fires results or errors at it.
 * The listener writes every outcome into heard, in order.
 */
package com.solrafen.snappii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;

import com.solrafen.snappii.config.themes.DefaultInputThemeFactoryKt;
import com.solrafen.snappii.config.themes.InputTheme;
import com.solrafen.snappii.presentation.util.extension.TintProgressBar;
import com.solrafen.snappii.speechtotext.SpeechProgressView;
import com.solrafen.snappii.speechtotext.SpeechToTextDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

/** Parts that the core's form screens use: speech to text, the default input theme, the tinted progress bar. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Successes are stored as the plain text and errors as "error: " plus the message, so one list
     * comparison checks both the kind and the order of callbacks.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Kept in a field so a test can recreate the activity, or look the fragment up by tag after
     * the dialog should have closed.
     */
    private ActivityController<FragmentActivity> screen;

    private SpeechToTextDialogFragment listen() {
        return listen(true);
    }

    /**
     * With mayRecord false no permission is granted, so the dialog is shown without access to the
     * microphone.
     */
    private SpeechToTextDialogFragment listen(boolean mayRecord) {
        if (mayRecord) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        SpeechToTextDialogFragment dialog = SpeechToTextDialogFragment.Companion.newInstance("Say it", "Done",
                new SpeechToTextDialogFragment.SpeechListener() {
                    @Override
                    public void onError(String message) {
                        heard.add("error: " + message);
                    }

                    @Override
                    public void onSuccess(String text) {
                        heard.add(text);
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "speech");
        // Showing a DialogFragment commits its transaction asynchronously; without this idle,
        // getView() would still be null and no recognizer would exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Takes the newest recognizer, so after a restart or a recreated screen the triggers reach the
     * one currently in use.
     */
    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /**
     * Builds a result in the shape SpeechRecognizer delivers: a one-entry string list under
     * RESULTS_RECOGNITION.
     */
    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(text);
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, list);
        return bundle;
    }

    @Test
    public void speechJoinsWhatWasHeardUntilStop() {
        SpeechToTextDialogFragment dialog = listen();
        SpeechProgressView progress = dialog.getView().findViewById(R.id.recognition_view);
        assertEquals(SpeechProgressView.State.LISTENING, progress.getState());

        recognizer().triggerOnResults(results("first"));
        recognizer().triggerOnResults(results("second"));
        dialog.getView().findViewById(R.id.speech_stop).performClick();
        // After stop, a no-match error closes the session. The list then holds exactly "first
        // second", which shows the two results were joined with a space, reported once, and the
        // error was not passed on.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);

        assertEquals(List.of("first second"), heard);
    }

    @Test
    public void speechErrorsReachTheListenerOrRestartListening() {
        listen();
        android.content.Intent first = recognizer().getLastRecognizerIntent();
        // A network error is not reported; the dialog listens again with a new recognizer intent.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertNotSame(first, recognizer().getLastRecognizerIntent());
        assertTrue(heard.isEmpty());

        // A client error, by contrast, reaches the listener with its message.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        assertEquals(List.of("error: Client side error"), heard);
    }

    @Test
    public void speechClosesWithoutAudioPermissionAndAfterTheScreenIsRecreated() {
        // Without the permission, a click on stop and an idle are enough to remove the fragment.
        listen(false).getView().findViewById(R.id.speech_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("speech"));

        listen(true);
        // After recreation, a client error leaves no "speech" fragment and reaches no listener;
        // heard also stays empty from the first, permission-less run.
        screen.recreate();
        recognizer().triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("speech"));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theDefaultInputThemeTakesTheResourceColours() {
        Resources resources = context.getResources();
        // Each theme colour must equal the matching resource colour, and the font size is 13.
        InputTheme theme = DefaultInputThemeFactoryKt.create(resources);
        assertEquals(resources.getColor(R.color.normal_input_background_color, null), theme.getBackgroundColor().getArgb());
        assertEquals(resources.getColor(R.color.required_input_border_color, null), theme.getOutline().getRequiredColor().getArgb());
        assertEquals(resources.getColor(R.color.normal_input_text_color, null), theme.getFont().getColor().getArgb());
        assertEquals(13, theme.getFont().getSize());
    }

    /**
     * Builds the bar from an attribute set with both drawables; the tint attribute is added only
     * when one is given.
     */
    private TintProgressBar bar(String tint) {
        Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tpb_indeterminateDrawable, "@drawable/notification_icon")
                .addAttribute(R.attr.tpb_progressDrawable, "@drawable/app_list_icon");
        if (tint != null) {
            attributes.addAttribute(R.attr.tpb_tint, tint);
        }
        AttributeSet set = attributes.build();
        return new TintProgressBar(context, set);
    }

    @Test
    public void theProgressBarTintsItsOwnDrawablesUnlessWhite() {
        TintProgressBar red = bar("#D32F2F");
        TintProgressBar green = bar("#388E3C");
        TintProgressBar plain = bar(null);
        // With no tint, and also with a white tint, the drawables are left without a colour
        // filter.
        assertNull(plain.getProgressDrawable().getColorFilter());
        assertNull(bar("#FFFFFF").getIndeterminateDrawable().getColorFilter());

        // "#D32F2F" is parsed with full alpha, so the expected filter is SRC_IN with 0xFFD32F2F on
        // both drawables.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(0xFFD32F2F, PorterDuff.Mode.SRC_IN);
        assertEquals(filter, red.getProgressDrawable().getColorFilter());
        assertEquals(filter, red.getIndeterminateDrawable().getColorFilter());
        assertEquals(new PorterDuffColorFilter(0xFF388E3C, PorterDuff.Mode.SRC_IN), green.getProgressDrawable().getColorFilter());
        // A drawable freshly loaded from resources has no filter, so tinting the bar did not
        // change the shared resource drawable.
        assertNull(context.getDrawable(R.drawable.app_list_icon).getColorFilter());
    }
}
