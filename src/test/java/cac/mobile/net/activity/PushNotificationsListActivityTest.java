/*
 * Checks that push notifications stored in the local database appear on the list screen opened
 * from the home button, newest first, and that tapping a row's icon opens the detail screen with
 * that notification's text and type image. Two rows are written through the DAO before any screen
 * opens and a user is signed in. Robolectric then builds the home activity, builds the list
 * activity from the intent the home started, and reads the intent the list starts.
 */
package cac.mobile.net.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.FutureTask;

import cac.mobile.net.R;
import cac.mobile.net.TestBank;
import cac.mobile.net.data.AppDatabase;
import cac.mobile.net.data.AppExecutors;
import cac.mobile.net.data.entity.PushNotification;
import cac.mobile.net.data.entity.PushNotificationType;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsListActivityTest {

    @Rule
    public final TestBank.ServerRule bank = new TestBank.ServerRule();

    /**
     * TestBank's database is dropped after each test so notifications stored here do not show up
     * in the next test's list.
     */
    @After
    public void tearDown() {
        TestBank.forgetDatabase();
    }

    /**
     * Builds an unsaved notification whose text is its title plus " text", so the detail extra can
     * be checked against the title alone.
     */
    private static PushNotification row(String title, PushNotificationType type, long millis) {
        PushNotification n = new PushNotification();
        n.setTitle(title);
        n.setText(title + " text");
        n.setPushNotificationType(type);
        n.setCreatedAt(new Date(millis));
        return n;
    }

    @Test
    public void homeButtonListsStoredMessagesNewestFirstAndATapOpensTheDetail() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Both inserts run on the disk executor, and get() blocks until they finish, so the list
        // finds two rows when it opens. Creation times of 1,000,000 ms and 2,000,000 ms make
        // "Newer" the later row, so it must be at position 0.
        FutureTask<Void> insert = new FutureTask<>(() -> {
            AppDatabase.getInstance(context).pushNotificationDao().insert(row("Older", PushNotificationType.EDD, 1_000_000L));
            AppDatabase.getInstance(context).pushNotificationDao().insert(row("Newer", PushNotificationType.Purchase, 2_000_000L));
        }, null);
        AppExecutors.getInstance().diskIO().execute(insert);
        insert.get();
        TestBank.signIn("77010203", "1234", "5678");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_push_notification).performClick();
        PushNotificationsListActivity list = Robolectric.buildActivity(PushNotificationsListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.push_notifications_list);
        // Rows are bound asynchronously after setup, so the test polls until both children are
        // laid out.
        TestBank.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Newer", ((TextView) rows.getChildAt(0).findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("Older", ((TextView) rows.getChildAt(1).findViewById(R.id.push_notification_title)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.push_notification_icon).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PushNotificationsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Newer text", detail.getStringExtra("fullText"));
        // The tapped row has the Purchase type, which must map to the purchase drawable; the
        // default 0 makes a missing extra fail.
        assertEquals(R.drawable.notification_purchase, detail.getIntExtra("image", 0));
    }
}
