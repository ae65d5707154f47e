package cac.mobile.net.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.adapter.PushNotificationAdapter;
import cac.mobile.net.data.AppDatabase;
import cac.mobile.net.data.entity.PushNotification;

import java.util.List;

/**
 * Lists the stored push notifications, newest first; a tap on a row opens
 * PushNotificationsDetailActivity (PushNotificationAdapter starts it).
 */
public class PushNotificationsListActivity extends AppCompatActivity {

    private PushNotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notifications_list);

        Toolbar toolbar = findViewById(R.id.home_bar);
        setSupportActionBar(toolbar);
        // The toolbar's notification button would open this screen again, so it is hidden here.
        toolbar.findViewById(R.id.btn_push_notification).setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.push_notification_list_activity_title);

        RecyclerView recyclerView = findViewById(R.id.push_notifications_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushNotificationAdapter(this);
        recyclerView.setAdapter(adapter);
        getTasks();
    }

    /**
     * Reads the notifications on an AsyncTask background thread and hands them to the adapter.
     */
    private void getTasks() {

        class GetTasks extends AsyncTask<Void, Void, List<PushNotification>> {

            @Override
            protected List<PushNotification> doInBackground(Void... voids) {
                return AppDatabase.getInstance(getApplicationContext()).pushNotificationDao().getAll();
            }

            @Override
            protected void onPostExecute(List<PushNotification> pushNotifications) {
                super.onPostExecute(pushNotifications);
                adapter.setPushNotifications(pushNotifications);
            }
        }

        GetTasks gt = new GetTasks();
        gt.execute();
    }
}
