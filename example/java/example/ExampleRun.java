/*
 * Sets the preview's processor URL from the processor.url system property, then sets up
 * StartActivity under Robolectric with native graphics. It takes the next activity that
 * StartActivity asked to start and builds that screen from the same intent. It then draws the
 * screen's window into a PNG under target/example, named after the screen class. The URL is set
 * before StartActivity is set up, so that setup already sees it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solrafen.snappii.application.preview.PreviewProcessorUrlSuperUserProvider;
import com.solrafen.snappii.presentation.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Does the host's part: the Application is created, the processor URL setting points at the
 * stand-in (-Dprocessor.url), StartActivity is launched, and the screen it opens is reported and
 * saved as a PNG in target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        PreviewProcessorUrlSuperUserProvider.get().updateProcessorUrl(System.getProperty("processor.url"));
        Robolectric.buildActivity(StartActivity.class).setup();
        // Robolectric records the intent but doesn't launch it, so the screen is built by hand
        // below; if StartActivity started nothing, next is null and getComponent fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the main looper's pending tasks, so work posted during setup finishes before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/example/" + screen.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Opened screen: " + screen.getSimpleName());
        System.out.println("Saved: " + out.getAbsolutePath());
    }
}
