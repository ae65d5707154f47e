/*
 * The kinds a PushNotification records in its pushNotificationType field.
 */
package cac.mobile.net.data.entity;

public enum PushNotificationType {
    General, Evatis, ONEAD, EDD, Transfer, Purchase
}
