/*
 * Posts a reminder notification on the "notify_score" channel whenever this receiver gets a
 * broadcast. Tapping it opens MainActivity, which decides the route, and auto-cancel removes it.
 * The fixed id 200 means a repeat replaces the earlier notification. Request code 1 with
 * FLAG_UPDATE_CURRENT keeps a single PendingIntent and updates it.
 */
package com.evsaza.simera;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ReminderNotification extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent newIntent= new Intent(context,MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,newIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"notify_score")
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle("One last task remaining -")
                .setContentText("Open Simera to calculate your score")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        notificationManagerCompat.notify(200, builder.build());
    }
}
