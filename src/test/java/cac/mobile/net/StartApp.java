/*
 * Finds the launcher activity the way the system does, from the package's launch intent, so the
 * test follows whatever activity the manifest names. Robolectric creates and resumes that activity
 * with the intent. A recursive walk then gathers the visible texts, prints them and renders the
 * decor view into a PNG. NATIVE graphics mode makes the bitmap hold the real drawing.
 */
package cac.mobile.net;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the bank stand-in up, the launcher activity started from the app's launch
 * intent under Robolectric, the texts of its first screen printed and the screen drawn to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * A fresh bank server for each test, with no customer signed in, so the app opens as on a
     * first launch.
     */
    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule();

    @Test
    public void start() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName needs the component's full class name; asSubclass fails at once if the
        // manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible, so the decor view is
        // laid out and has a size before it is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("First screen of " + launcher.getSimpleName() + " (bank at " + bank.server.url() + "):");
        for (String text : texts) System.out.println("  " + text);

        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or the stream fails to open.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start-screen.png");
        // Passes only if the sign-in button's label is among the collected texts, which means the
        // first screen is the sign-in form.
        assertTrue(texts.contains(app.getString(R.string.btn_sign_in)));
    }

    /** The shown text of every visible TextView (its hint while empty), in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree, because its children are not shown
        // either.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            // Views with neither text nor hint add nothing; buttons and edit fields count too,
            // being TextView subclasses.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
