/*
 * Shows one push notification's title, date, full text and icon, taken from the intent extras,
 * under a toolbar with back navigation and with its push-notification button hidden; with no
 * extras the activity closes immediately.
 */
package cac.mobile.net.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cac.mobile.net.R;

import java.util.Arrays;
import java.util.Objects;

public class PushNotificationsDetailActivity extends AppCompatActivity {
    /*
     * here the data that's in the notification will be shown.
     */

    //messages for logs
    private static final String TAG = PushNotificationsListActivity.class.getSimpleName();

    private TextView title; //title of notification
    private TextView text; //text of notification
    private TextView date; //date of notification
    private ImageView icon; //icon of notification


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        Toolbar toolbar = findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        // The toolbar layout includes a push-notification button, which this screen hides.
        View emailBtn = toolbar.findViewById(R.id.btn_push_notification);
        emailBtn.setVisibility(View.GONE);
        // From API 19 a missing action bar makes requireNonNull throw; on older versions the same
        // NullPointerException is caught and logged under a tag taken from
        // PushNotificationsListActivity's class name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.push_notification_detail_activity_title));
        } else {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.push_notification_detail_activity_title));
            } catch (NullPointerException e) {
                Log.e(TAG, "onCreate: support actionbar is null\n" + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            }
        }

        title = findViewById(R.id.push_notification_title_details);
        date = findViewById(R.id.push_notification_date_details);
        text = findViewById(R.id.push_notification_text_details);
        icon = findViewById(R.id.push_notification_icon_details);


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            //if there is a bundle show its information
            title.setText(bundle.getString("title"));
            date.setText(bundle.getString("date"));
            text.setText(bundle.getString("fullText"));
            // "image" must hold a drawable resource id; Bundle.getInt returns 0 when the key is
            // absent.
            icon.setImageResource(bundle.getInt("image"));

        } else {
            finish();
        }

    }

}
