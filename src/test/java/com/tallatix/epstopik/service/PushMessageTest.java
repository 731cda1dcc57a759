/*
 * Checks how the app's Firebase messaging service handles an incoming push message: a message with
 * a body posts a notification whose tap opens the home screen, and one without a body posts
 * nothing. The first test finds the service through the manifest's MESSAGING_EVENT declaration
 * instead of naming it, so it fails if the declaration is missing or doubled.
 */
package com.tallatix.epstopik.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends ServerTestBase {

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageWithABodyShowsANotificationThatOpensHome() throws Exception {
        // The service that the manifest declares for Firebase's messages takes this one.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName());
        // Restricting the intent to the app's own package keeps services declared by libraries out
        // of the result.
        List<ResolveInfo> receivers = app().getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, receivers.size());
        // The declared class is loaded by name and created with setupService, which runs its
        // onCreate like the system would.
        Class<? extends Service> receiver = Class.forName(receivers.get(0).serviceInfo.name).asSubclass(Service.class);
        ((MyFirebaseMessagingService) Robolectric.setupService(receiver)).onMessageReceived(new RemoteMessage("New results are out."));

        // getNotification looks up a posted notification by id, so the service is expected to post
        // with id 0.
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("EPS-TOPIK Practice", shadowOf(shown).getContentTitle());
        assertEquals("New results are out.", shadowOf(shown).getContentText());
        // The saved intent is the one wrapped in the notification's PendingIntent.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutABodyShowsNothing() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(null));

        // Zero notifications posted when the message has no body.
        assertEquals(0, shadowOf(notifications()).size());
    }
}
