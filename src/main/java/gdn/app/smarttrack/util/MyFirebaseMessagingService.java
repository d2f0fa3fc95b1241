/*
 * On each push it reads the stored count, adds one and saves it, then sends a broadcast whose
 * action is "Activity". Only then does it check for a notification payload; when one is present it
 * posts a notification that opens MessageActivity. Because the save and the broadcast come before
 * that check, data-only messages still raise the count and reach receivers.
 */
package gdn.app.smarttrack.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import gdn.app.smarttrack.R;
import gdn.app.smarttrack.activity.MessageActivity;

import java.util.Map;

/**
 * Shows each incoming push that carries a notification payload as a system notification and
 * keeps a running badge count of every push in the "userlogin" preferences.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A missing "badgecount" key reads as 0.
        SharedPreferences pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        int badgeCount = pref.getInt("badgecount", 0);

        // Pre-increment: a stored 3 passes 4, and sendNotification writes that 4 back.
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData(), ++badgeCount);
    }

    /**
     * Title and body come only from the notification payload; the data map is not read here. A
     * message without a notification payload is counted for the badge but raises no notification.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data, int badgeCount) {

        SharedPreferences pref = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
        // apply() saves in the background, so a read straight after may still see the old value.
        pref.edit().putInt("badgecount", badgeCount).apply();

        PendingIntent pendingIntent;
        Intent resultIntent;

        String intentType = "Activity";

        // The action string is the literal "Activity", and the broadcast goes out for every
        // message.
        resultIntent = new Intent(intentType);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendBroadcast(resultIntent);
        // The class is set only after broadcasting, so the broadcast stays matched by action
        // alone. The same intent then serves as the launch for MessageActivity.
        resultIntent.setClass(this, MessageActivity.class);

        Bitmap noimg = BitmapFactory.decodeResource(this.getResources(), R.drawable.noimg);

        // Request code 0 with FLAG_ONE_SHOT: the pending intent can be used only once.
        pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        // Messages without a notification payload stop here.
        if (notification == null) return;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setLargeIcon(noimg)
                .setColor(Color.BLACK)
                .setSmallIcon(R.drawable.noimg);


        //vibrate on arrival
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // On API 26 and up, the channel's light and vibration settings apply instead of these
        // builder values.
        builder.setLights(Color.YELLOW, 1000, 300);


        // Must equal the id given to the builder, or the notification would not land in this
        // channel on API 26+.
        String id = "channel_id";
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating one again with the same id leaves its earlier
        // settings in place, apart from name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(id, "channel_name", importance);
            mChannel.setDescription("channel description");
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            mNotificationManager.createNotificationChannel(mChannel);
        }


        // The fixed id 0 makes each push replace the previous notification rather than add
        // another.
        mNotificationManager.notify(0, builder.build());
    }

}
