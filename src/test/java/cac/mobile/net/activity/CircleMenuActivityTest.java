/*
 * Robolectric tests of the offers screen, circleMenu_activity, backed by the test bank server that
 * the rule provides for each test. One test signs in, follows the home menu's offers entry and
 * checks the picture loaded for position 3. The other starts the screen directly with positions
 * outside 0 to 7 and checks that no picture arrives.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleMenuActivityTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule();

    /** The home's menu opens the offers; offer 3 is gs://app-bucket.example/4.png (#1565C0). */
    @Test
    public void homeMenuOpensOffersAndOffer3ShowsItsImage() {
        TestBank.signIn("77010203", "1234", "5678");
        Intent intent = TestBank.fromHomeMenu(R.id.action_offers);
        // The home menu must name the offers class itself, so the test opens exactly the screen
        // the user would reach.
        assertEquals(circleMenu_activity.class.getName(), intent.getComponent().getClassName());

        circleMenu_activity offers = Robolectric.buildActivity(circleMenu_activity.class, intent.putExtra("i", 3)).setup().get();
        View progress = offers.findViewById(R.id.progressBar1);
        // The progress bar is hidden only when the picture has been loaded, so its drawable is
        // read after that.
        TestBank.waitFor(() -> progress.getVisibility() == View.GONE);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) offers.findViewById(R.id.imageView)).getDrawable();
        // getPixel throws unless the bitmap is at least 101 pixels wide and high, so this also
        // checks the loaded picture's size.
        assertEquals(0xFF1565C0, image.getBitmap().getPixel(100, 100));
    }

    @Test
    public void positionOutside0To7LoadsNothing() throws InterruptedException {
        // -1 and 8 are the nearest values on each side of the 0 to 7 range.
        for (int i : new int[]{-1, 8}) {
            circleMenu_activity offers = Robolectric.buildActivity(circleMenu_activity.class,
                    new Intent().putExtra("i", i)).setup().get();
            // Sleeps so that any background load has time to finish, then runs the main looper so
            // its posted results would have been applied.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertNull(((ImageView) offers.findViewById(R.id.imageView)).getDrawable());
            // The progress bar is still visible, so the screen never finished loading.
            assertEquals(View.VISIBLE, offers.findViewById(R.id.progressBar1).getVisibility());
        }
    }
}
