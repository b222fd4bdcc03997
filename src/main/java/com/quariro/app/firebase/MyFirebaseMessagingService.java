/*
 * Handles incoming Firebase data messages. It reads title, text, type, block and
 * notification_count from the payload, capitalises two fixed texts and updates the launcher badge
 * count kept in shared preferences. Unless the chat screen is open, it then posts a system
 * notification that opens SplashActivity. While the app is open it also signals MainActivity's
 * handler: what 1 or 2 for a new notification, and 999 when the payload marks the user blocked.
 * Per-message state lives in instance fields and two statics, and count is read before
 * sendNotification so that setBadge can weigh it against the server counter.
 */
package com.quariro.app.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quariro.app.MainActivity;
import com.quariro.app.R;
import com.quariro.app.SplashActivity;
import com.quariro.app.util.Flay_SharedPrefersec;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Last notification_count from a payload; public and static, and setBadge may increment it.
     */
    public static int totalUnreadMsgCounter = 0;
    public static String notification_type = "";
    String isblock = "false";
    RemoteMessage.Notification notification;
    private boolean showBadge = false;
    String notificationType = "";
    String count = "";


    Map<String, String> map;
    private DatabaseReference firebaseDatabase= FirebaseDatabase.getInstance().getReference();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("Notification", remoteMessage.getData().toString());
        // Previously stored badge count; an empty string or "0" means there is none, which changes
        // how setBadge chooses the number.
        count = Flay_SharedPrefersec.getInstance(getApplicationContext()).getData("notification_count");
        Log.e("notification_count", count);
        map = remoteMessage.getData();

        for (String key : map.keySet()) {
            Log.e("Key", "Key " + key + " , Value " + map.get(key));
        }
        if (map.size() > 0) {
            String title = map.get("title");
            String message = map.get("text");
            if (message != null) {
                if (message.equals("loved this chat"))
                    message = "Loved this chat";

                if (message.equals("ended the chat. Ask for chat to resume the conversation"))
                    message = "Ended the chat. Ask for chat to resume the conversation";
            }
            notificationType = map.get("type");
            // Set before sendNotification because both setBadge and the PendingIntent request code
            // read it.
            totalUnreadMsgCounter = Integer.parseInt(remoteMessage.getData().get("notification_count"));
            if (!MainActivity.isChatScreenOpen)
                sendNotification(message, title);
            Log.e("notificationNUmber", ":" + totalUnreadMsgCounter);

            try {
                // A payload without a block key throws here and is caught, so only an explicit
                // "true" sends message 999.
                if(map.get("block").equals("true")){
                    Message msg = new Message();
                    msg.what=999;
                    MainActivity.handler.sendMessage(msg);
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    private void sendNotification(String message, String messageTitle) {
        try {
            setBadge(getApplicationContext());
            if(MainActivity.isApplicationOpen){
                // A missing type sends what 2 and falls back to "3"; a present type is saved to
                // preferences first, then what 1 is sent.
                if(notificationType==null) {
                    notificationType = "3";
                    Message msg = new Message();
                    msg.what=2;
                    MainActivity.handler.sendMessage(msg);
                }
                else {
                    Flay_SharedPrefersec.getInstance(getApplicationContext()).setData("notificationType",notificationType);
                    Message msg = new Message();
                    msg.what=1;
                    MainActivity.handler.sendMessage(msg);
                    Log.e("Notification_Arrives", "TRUE");
                }
            }

            // Repeated for the app-closed path so the intent extra is never null.
            if(notificationType==null){
                notificationType="3";
            }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("notificationType",notificationType);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The unread counter is the request code and FLAG_CANCEL_CURRENT replaces any earlier
            // intent with that code, so the extra carries the latest type.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, totalUnreadMsgCounter,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentTitle(messageTitle).setColor(getResources().getColor(R.color.colorPrimary))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 makes each notification replace the previous one in the tray instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
        Log.e("Notification_TYPE", notificationType);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * With a stored count, e.g. "4", and a payload counter of 0, the badge becomes 5; any non-zero
     * counter, e.g. 7, wins instead. With no stored count, a positive counter is used as is and 0
     * is bumped to 1. Every branch saves the shown number back under notification_count.
     */
    public void setBadge(Context context) {
        if (!count.equals("0") && !count.equals("")) {
            if(totalUnreadMsgCounter==0){
                ShortcutBadger.applyCount(context, Integer.parseInt(count) + 1);
                Flay_SharedPrefersec.getInstance(getApplicationContext()).setData("notification_count", "" + (Integer.parseInt(count) + 1));
            }else{
                ShortcutBadger.applyCount(context, totalUnreadMsgCounter);
                Flay_SharedPrefersec.getInstance(getApplicationContext()).setData("notification_count", "" + totalUnreadMsgCounter);
            }
        } else {
            if(totalUnreadMsgCounter>0){
                ShortcutBadger.applyCount(context, totalUnreadMsgCounter);
                Flay_SharedPrefersec.getInstance(getApplicationContext()).setData("notification_count", "" + totalUnreadMsgCounter);
            }else{
                ShortcutBadger.applyCount(context, ++totalUnreadMsgCounter);
                Flay_SharedPrefersec.getInstance(getApplicationContext()).setData("notification_count", "" + totalUnreadMsgCounter);
            }

        }

    }


}
