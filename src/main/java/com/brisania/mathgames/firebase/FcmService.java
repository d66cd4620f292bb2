/*
 * Handles Firebase Cloud Messaging events. A refreshed token is saved to the "fcm_token"
 * preferences, where DeviceRegistrar picks it up the next time it is constructed. An incoming
 * message with a notification payload is shown as a system notification that opens MainActivity.
 * The nested worker does no work and reports success.
 */
package com.brisania.mathgames.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brisania.mathgames.MainActivity;
import com.brisania.mathgames.R;

public class FcmService extends FirebaseMessagingService {

    private void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and closes any activities above it in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, FLAG_IMMUTABLE takes the place of FLAG_UPDATE_CURRENT instead of
            // being combined with it.
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        // Request code 0 means every notification shares the same PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Must match the channel created below, or Android 8 and later will not show the
        // notification.
        String CHANNEL_ID = "app_update_channel";

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "app update";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel that already exists does nothing, so running this for every
            // message is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // A fixed id means each new notification replaces the one already shown.
        notificationManager.notify(1122/* ID of notification */, notificationBuilder.build());
    }

    public static class MyWorker extends Worker {
        public MyWorker(
                @NonNull Context appContext,
                @NonNull WorkerParameters params) {
            super(appContext, params);
        }

        @Override @NonNull
        public Result doWork() {
            // Indicate whether the work finished successfully with the Result
            return Result.success();
        }
    }


    // Stored where fetchFcmToken keeps the token, which DeviceRegistrar sends.
    private void sendTokenToServer(String token){
        // apply writes asynchronously, so the token is saved without blocking the callback.
        getSharedPreferences("fcm_token", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
    }



    @Override
    public void onNewToken(@NonNull String token) {
        //Called when a new token is received
        Log.d("FcmService", "Refreshed token");
        sendTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a notification produce a notification; all others are dropped
        // here.
        if (remoteMessage.getNotification() != null) {
            // Title or body may be null when the payload leaves them out.
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

}
