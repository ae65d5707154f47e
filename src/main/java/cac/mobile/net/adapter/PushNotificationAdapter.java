/*
 * RecyclerView adapter for push notifications. The list arrives through setPushNotifications,
 * which redraws every row, and the item count is 0 until then. Each row shows the title, a
 * relative date, the text cut to its first eight words, and an icon chosen by notification type.
 * Clicks on the title, date or icon open PushNotificationsDetailActivity with the shown title and
 * date, the full text, and the icon's drawable id, which is read back from the view tag set during
 * binding.
 */
package cac.mobile.net.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cac.mobile.net.R;
import cac.mobile.net.activity.PushNotificationsDetailActivity;
import cac.mobile.net.data.entity.PushNotification;

import java.util.List;

public class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.PushNotificationViewHolder> {

    private Context context;

    /**
     * Null until setPushNotifications is called. getItemCount returns 0 while it is null, so
     * onBindViewHolder never reads it then. The caller's list is held by reference, not copied.
     */
    private List<PushNotification> pushNotifications;

    public PushNotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PushNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.push_notification_item, parent, false);
        return new PushNotificationViewHolder( view);
    }

    @Override
    public void onBindViewHolder(PushNotificationViewHolder holder, int position) {
        holder.title.setText(pushNotifications.get(position).getTitle());
        // With MINUTE_IN_MILLIS and WEEK_IN_MILLIS, times less than a week old are shown as
        // relative phrases at minute resolution. Older times fall back to an absolute date.
        holder.date.setText(DateUtils.getRelativeDateTimeString(context, pushNotifications.get(position).getCreatedAt().getTime(),  DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
        // preview: keep the first 8 words, drop the remainder
        String[] array = pushNotifications.get(position).getText().split(" ", 9);
        // split with limit 9 puts everything after the eighth space into the ninth piece: "a b c d
        // e f g h i j" gives pieces a to h plus "i j". Blanking that piece leaves "a b c d e f g h
        // " with a trailing space. Text with fewer than nine pieces is shown whole.
        if (array.length == 9) {
            array[array.length - 1] = "";
        }
        holder.text.setText(TextUtils.join(" ", array));
        // The row shows the shortened text, so the full text is kept here for the detail screen.
        holder.fullText = pushNotifications.get(position).getText();
        Log.e("", "onBindViewHolder: "+pushNotifications.get(position).getPushNotificationType());
        // The tag records the drawable id so onClick can pass it on. A null type throws
        // NullPointerException in the switch.
        switch (pushNotifications.get(position).getPushNotificationType()){
            // A type matching none of these cases leaves the icon and tag from whatever row this
            // holder last showed.
            case General:
                holder.icon.setImageResource(R.drawable.notification_general);
                holder.icon.setTag(R.drawable.notification_general);
                break;
            case Evatis:
                holder.icon.setImageResource(R.drawable.notification_evatis);
                holder.icon.setTag(R.drawable.notification_evatis);
                break;
            case ONEAD:
                holder.icon.setImageResource(R.drawable.notification_onead);
                holder.icon.setTag(R.drawable.notification_onead);
                break;
            case EDD:
                holder.icon.setImageResource(R.drawable.notification_edd);
                holder.icon.setTag(R.drawable.notification_edd);
                break;
            case Transfer:
                holder.icon.setImageResource(R.drawable.notification_money);
                holder.icon.setTag(R.drawable.notification_money);
                break;
            case Purchase:
                holder.icon.setImageResource(R.drawable.notification_purchase);
                holder.icon.setTag(R.drawable.notification_purchase);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (pushNotifications == null) ? 0 : pushNotifications.size();
    }

    /**
     * Replaces the list reference and redraws all rows, because notifyDataSetChanged gives no
     * finer change detail.
     */
    public void setPushNotifications(List<PushNotification> pushNotifications) {
        this.pushNotifications = pushNotifications;
        notifyDataSetChanged();
    }

    public List<PushNotification> getPushNotifications() {
        return pushNotifications;
    }

    class PushNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView date;
        TextView text;
        ImageView icon;
        /**
         * Starts empty and is filled on each bind, so it always matches the row currently shown.
         */
        String fullText;

        public PushNotificationViewHolder( View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.push_notification_title);
            title.setOnClickListener(this);
            date = itemView.findViewById(R.id.push_notification_date);
            date.setOnClickListener(this);
            text = itemView.findViewById(R.id.push_notification_text);
            date.setOnClickListener(this);
            icon = itemView.findViewById(R.id.push_notification_icon);
            icon.setOnClickListener(this);

            fullText = "";
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PushNotificationsDetailActivity.class);
            intent.putExtra("title", title.getText());
            intent.putExtra("date", date.getText());
            intent.putExtra("fullText", fullText);
            // The cast unboxes the Integer tag set in onBindViewHolder. A null tag would throw
            // NullPointerException here.
            intent.putExtra("image", (int)icon.getTag());
            context.startActivity(intent);
        }
    }

}
