/** Stand-in for a Firebase cloud message: holds at most a notification body. */
package com.google.firebase.messaging;

public class RemoteMessage {

    private final Notification notification;

    /** A null body makes a data-only message, which has no notification part. */
    public RemoteMessage(String notificationBody) {
        // Built from a body string, whereas Firebase's public constructor takes a Bundle.
        notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String getBody() {
            return body;
        }
    }
}
