/*
 * Room table of received push notifications: title, text, a PushNotificationType, a creation time
 * and an int read flag. DateConverter, registered on the class, is what lets Room store the Date
 * column. Every field is plain get/set with no checks.
 */
package cac.mobile.net.data.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import cac.mobile.net.data.DateConverter;

import java.util.Date;

@Entity
@TypeConverters(DateConverter.class)
public class PushNotification {

    /**
     * Room assigns a new id on insert while this is 0, so callers leave it unset for new rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String title;

    private String text;

    private PushNotificationType pushNotificationType;

    /**
     * Room cannot store a Date itself; the class-level DateConverter maps it to and from a
     * storable column value.
     */
    private Date createdAt;

    private int read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PushNotificationType getPushNotificationType() {
        return pushNotificationType;
    }

    public void setPushNotificationType(PushNotificationType pushNotificationType) {
        this.pushNotificationType = pushNotificationType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
