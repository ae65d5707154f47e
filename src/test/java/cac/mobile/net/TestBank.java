package cac.mobile.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import bankstub.BankServer;
import cac.mobile.net.activity.MainActivity;
import cac.mobile.net.data.entity.db_scratch;
import cac.mobile.net.helper.WebHelper;

/** Shared test support: the bank stand-in, signing in as a user does, and waiting for AsyncTasks. */
public final class TestBank {

    private TestBank() {
    }

    /** Starts the bank stand-in on a free port, trusts its certificate and points the app at it (stop it after the test). */
    public static BankServer start() {
        forgetDatabase();
        BankServer server = BankServer.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(BankServer.trustedSocketFactory());
        WebHelper.urlStr = server.url();
        return server;
    }

    /** The bank stand-in for each test of a class (@Rule): started before it, signed in as the customer given, if any, and stopped after it. */
    public static final class ServerRule extends ExternalResource {
        private final String[] customer;
        public BankServer server;

        /** No customer, or mobile, PIN and security code. */
        public ServerRule(String... customer) {
            this.customer = customer;
        }

        @Override
        protected void before() {
            server = start();
            if (customer.length > 0) signIn(customer[0], customer[1], customer[2]);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Signs in through MainActivity's form, waits until the home shows, then destroys that activity. */
    public static void signIn(String mobile, String pin, String secCode) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.txtPin)).setText(pin);
        ((EditText) activity.findViewById(R.id.txtSecCode)).setText(secCode);
        activity.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> activity.findViewById(R.id.home_bar) != null);
        controller.pause().stop().destroy();
    }

    /** Opens a signed-in home, picks this entry of its options menu and returns the intent it starts. */
    public static Intent fromHomeMenu(int itemId) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(itemId);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Turns the device as the system does: an activity that has fixed its orientation is left as it is. */
    public static void turn(ActivityController<?> c) {
        int o = c.get().getRequestedOrientation();
        if (o != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && o != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) c.recreate();
    }

    /**
     * db_scratch's singleton outlives a Robolectric test (the sandbox keeps static fields), and
     * with it the file of the previous test: each test starts as a freshly started app would.
     */
    public static void forgetDatabase() {
        try {
            Field instance = db_scratch.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ((db_scratch) instance.get(null)).getAppDatabase().close();
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper with short sleeps until done is true; fails after about 20 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out after 20 s");
    }
}
