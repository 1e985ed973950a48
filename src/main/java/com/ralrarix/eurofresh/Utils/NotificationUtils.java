/*
 * Registers notification channels and supplies ready-made builders for posting notifications. The
 * constructor creates two channels on Android 8.0 (API 26) and later, using a custom raw sound for
 * the first one. getAndroidChannelNotification returns a builder bound to that channel, but only
 * on API 26 and later. getAndroidNotification returns a compat builder that sets sound, vibration
 * and priority on the notification itself, since devices before API 26 have no channels.
 * getManager lazily caches the NotificationManager, which both channel creation and any later
 * posting use.
 */
package com.ralrarix.eurofresh.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.ralrarix.eurofresh.R;

public class NotificationUtils extends ContextWrapper {

    /**
     * Cached on first use by getManager; stays null until then.
     */
    private NotificationManager mManager;

    public static final String ANDROID_CHANNEL_ID = "com.pigglywigglycountryfresh.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "com.pigglywigglycountryfreshANDROID CHANNEL";

    public static final String IOS_CHANNEL_ID = "com.pigglywigglycountryfresh.IOS";
    public static final String IOS_CHANNEL_NAME = "com.pigglywigglycountryfreshIOS CHANNEL";

    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Field initializers run right after super(context), so the base context is already attached
     * and getPackageName works; the URI is also ready before createChannels reads it.
     */
    Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.soundrsourcefilename);

    public NotificationUtils(Context context) {
        super(context);

        /**
         * Channel creation for Android Oreo or more
         */
        createChannels();
    }

    public void createChannels() {

        // Channels exist only on API 26 and later; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);

            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            androidChannel.setLightColor(Color.GREEN);

            // Sets the vibration pattern for notifications posted to this channel.
            long[] pattern = {0, 1000, 500, 1000};
            // The array reads as off/on times in milliseconds: wait 0, vibrate 1000, pause 500,
            // vibrate 1000.
            androidChannel.setVibrationPattern(pattern);

            // Sets whether notifications posted to this channel appear on the lockscreen or not,
            // and if so, whether they appear in a redacted form.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Sets whether notifications posted to this channel can show a badge
            androidChannel.setShowBadge(true);

            // A channel sound needs audio attributes; USAGE_NOTIFICATION routes it through the
            // notification volume stream.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Once a channel exists, the system keeps its sound and vibration settings, so
            // changing these values later has no effect on installed apps until the channel is
            // deleted or given a new ID.
            androidChannel.setSound(soundUri, audioAttributes);

            // Creating a channel whose ID already exists does not reset user choices, so running
            // this on every construction is harmless.
            getManager().createNotificationChannel(androidChannel);

            // create ios channel
            NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                    IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);

            // No sound is set here, so this channel plays the system default at high importance.
            iosChannel.enableLights(true);
            iosChannel.enableVibration(true);
            iosChannel.setLightColor(Color.GRAY);
            iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getManager().createNotificationChannel(iosChannel);
        }
    }

    /**
     * Lazily fetches the system service once and reuses it.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Callers must check for null, because below API 26 this returns no builder.
     */
    public Notification.Builder getAndroidChannelNotification(String title, String body, PendingIntent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title).setContentText(body)
                    .setStyle(new Notification.BigTextStyle().bigText(body))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setContentIntent(intent).setPriority(Notification.PRIORITY_HIGH);
        }

        return null;
    }

    public NotificationCompat.Builder getAndroidNotification(String title, String body, PendingIntent intent) {

        // The ""+ concatenation turns a null title or body into the text "null" instead of passing
        // null, while bigText still gets the raw body.
        return new NotificationCompat.Builder(this)
                .setContentTitle(""+title).setContentText(""+body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true).setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSound(soundUri)
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(intent);
    }
}
