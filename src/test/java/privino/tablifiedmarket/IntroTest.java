/*
 * Tests for the launch flow: the manifest's launcher activity is ColorAnimation, resolved through
 * the package manager as a device would. On first launch it shows the intro slides while
 * SavedData's first-time flag is true. Done on the last slide, or Get Started on the first, starts
 * MyActivity, finishes the intro and clears the flag; assertOpensMain checks all three. Once the
 * flag is cleared, a launch goes straight to MyActivity.
 */
package privino.tablifiedmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privino.tablifiedmarket.model.SavedData;
import privino.tablifiedmarket.splash.ColorAnimation;

/** The intro on first launch, and later launches. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry names any other activity.
        assertEquals(ColorAnimation.class.getName(), launch.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(ColorAnimation.class, launch).setup().get();
        waitFor(() -> true);
        return intro;
    }

    private void assertOpensMain(Activity intro) {
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertFalse(SavedData.getFirstTime(context));
    }

    @Test
    public void firstLaunchShowsSixSlidesAndDoneOpensMain() throws Exception {
        Activity intro = launch();
        assertTrue(texts(intro.getWindow().getDecorView()).contains("Welcome to Tablified Market"));
        assertTrue(SavedData.getFirstTime(context));
        // Next five times reaches the sixth and last slide, which offers Done.
        for (int i = 0; i < 5; i++) {
            intro.findViewById(R.id.next).performClick();
            // The pager scrolls as frames are drawn.
            for (int f = 0; f < 60; f++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                intro.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            }
        }
        assertTrue(texts(intro.getWindow().getDecorView()).contains("That\u2019s all folks!"));
        View done = intro.findViewById(R.id.done);
        assertEquals(View.VISIBLE, done.getVisibility());
        // On the last slide Next is hidden, and the intro stays open until Done is pressed.
        assertFalse(intro.findViewById(R.id.next).isShown());
        assertFalse(intro.isFinishing());
        done.performClick();
        assertOpensMain(intro);
    }

    @Test
    public void getStartedOnFirstSlideOpensMain() throws Exception {
        Activity intro = launch();
        View started = null;
        for (View v : intro.getWindow().getDecorView().getTouchables()) {
            // Only a get_started view with a visible rectangle on screen is kept; if several
            // match, the last one wins.
            if (v.getId() == R.id.get_started && v.getGlobalVisibleRect(new Rect())) {
                started = v;
            }
        }
        started.performClick();
        assertOpensMain(intro);
    }

    @Test
    public void laterLaunchGoesStraightToMain() throws Exception {
        // The flag is cleared before launch, so the intro is skipped.
        SavedData.setFirstTime(context, false);
        assertOpensMain(launch());
    }
}
