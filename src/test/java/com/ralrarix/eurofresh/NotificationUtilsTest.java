/*
 * Creates NotificationUtils on the Robolectric application and checks that it registers two
 * notification channels and that the Android channel plays the app's raw sound resource. It then
 * checks that both builders carry the given title and text, and that the channel builder also sets
 * the channel id and the content intent.
 */
package com.ralrarix.eurofresh;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.ralrarix.eurofresh.Utils.NotificationUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class NotificationUtilsTest extends ServerTest {
    @Test
    public void createsChannelsAndBuildsNotifications() {
        NotificationUtils utils = new NotificationUtils(RuntimeEnvironment.getApplication());
        assertEquals(2, utils.getManager().getNotificationChannels().size());
        // The expected sound URI is the android.resource form: the package name followed by the
        // raw resource's numeric id.
        assertEquals("android.resource://com.ralrarix.eurofresh/" + R.raw.soundrsourcefilename,
                utils.getManager().getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID).getSound().toString());
        // FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions demand. The
        // same PendingIntent instance is later compared with the notification's contentIntent.
        PendingIntent open = PendingIntent.getActivity(utils, 0, new Intent(utils, MessageActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification channel = utils.getAndroidChannelNotification("New weekly ad", "Apples $1.99/lb", open).build();
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, channel.getChannelId());
        assertEquals("New weekly ad", channel.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Apples $1.99/lb", channel.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(open, channel.contentIntent);
        // The compat builder is checked only for title and text; its channel is not asserted.
        Notification compat = utils.getAndroidNotification("Holiday hours", "Closed on December 25", open).build();
        assertEquals("Holiday hours", compat.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Closed on December 25", compat.extras.getString(Notification.EXTRA_TEXT));
    }
}
