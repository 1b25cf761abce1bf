/*
 * Turns an incoming cloud message into a status-bar alert. onHandleIntent keeps only non-empty
 * data messages, and sendNotification plays the default notification sound, vibrates, and posts a
 * notification that opens SplashActivity. Android O and later use a channel and local builder and
 * manager objects, while older versions fill the class's static manager, intent and builder fields
 * instead. The method also sets Utils.notificationChecker, and when
 * Utils.isNotificationFragmentOpen is set it calls NotificationFragment.callAPINotification. Every
 * intent that reaches onHandleIntent ends with the receiver's completeWakefulIntent call.
 */
package com.velvivan.gun.weaphonesapp.Notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvivan.gun.weaphonesapp.Activity.SplashActivity;
import com.velvivan.gun.weaphonesapp.Fragment.NotificationFragment;
import com.velvivan.gun.weaphonesapp.MyApplication;
import com.velvivan.gun.weaphonesapp.R;
import com.velvivan.gun.weaphonesapp.Util.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class GcmIntentService extends IntentService
{
	/**
	 * Overwritten with the parsed random id before each of the two notify calls, so its starting
	 * value of 1 is never the id that is posted.
	 */
	private int               NOTIFICATION_ID = 1;
	/**
	 * These three statics are assigned only in the pre-O branch; the O branch declares locals with
	 * the same names, so on newer devices the statics keep whatever an earlier pre-O path left, or
	 * stay null.
	 */
	public static NotificationManager mNotificationManager;
	public static PendingIntent       contentIntent;
	public static NotificationCompat.Builder mBuilder;
	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time, so the notification work
	 * below is off the main thread.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		// A bundle with no extras, or a type other than a plain message (for example a deleted or
		// send-error event), skips sendNotification but still reaches the completion call below.
		if (!extras.isEmpty())
		{
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
			{
				Log.d("OUSHNOTIFCY", "" + extras.toString());
				sendNotification(extras);
			}
		}

		// Placed outside both ifs so it runs for ignored intents as well as handled ones.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Reads the message's "status" and "message" fields by their keys.
	 */
	@SuppressLint("MissingPermission")
    private void sendNotification(Bundle extras)
	{
		// Both stay null unless status is "1"; the id string is parsed only at notify time.
		String message= null;
		String notify_id = null;
		Log.d("MessgeGcm",""+extras);
		try {
			String status = extras.getString("status");
			// When status is anything other than "1", notify_id stays null, so Integer.parseInt
			// throws further down; the outer catch then ends the method after the sound and
			// vibration but before notify. A null status throws here and is caught the same way.
			if(status.equalsIgnoreCase("1"))
			{
				Utils.notificationChecker=true;
				message = extras.getString("message");
				Random r = new Random();
				// nextInt(15) gives 0 to 14, so the id is 65 to 79; for example, 3 gives 68 and
				// the notification id "68". With only 15 possible ids, a new alert can replace an
				// earlier one that drew the same number.
				int randomchar = r.nextInt(15) + 65;
				notify_id= String.valueOf(randomchar);

			}
			// This check runs whatever the status is, so an open notification screen is told to
			// call its API even when no alert is posted.
			if (Utils.isNotificationFragmentOpen)
			{
				Log.e("status","visible");
				NotificationFragment.callAPINotification();

			} else
			{
				Log.e("status","gone");
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);
				// The channel id passed here must match the id of the channel created below, or
				// Android O and later will not show the notification.
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApplication.getAppContext(), "notify_001");
				Intent ii = new Intent(MyApplication.getAppContext(), SplashActivity.class);
				// Request code 0 and flags 0 mean every alert shares one PendingIntent for
				// SplashActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getAppContext(), 0, ii, 0);

				NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
				bigText.setBigContentTitle(message);
				mBuilder.setContentText(message);
				mBuilder.setContentIntent(pendingIntent);
				mBuilder.setSmallIcon(R.mipmap.ic_logo);
				mBuilder.setLargeIcon(icon);
				mBuilder.setContentTitle(getString(R.string.app_name));
				mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
				mBuilder.setStyle(bigText);
				mBuilder.setAutoCancel(true);

				// A local manager from the application context; the static field of the same name
				// is left untouched on this branch.
				NotificationManager mNotificationManager = (NotificationManager) MyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					String channelId = "notify_001";
					// Creating a channel whose id already exists does not make a duplicate, so
					// calling this for every message is harmless; importance is fixed when the
					// channel is first created.
					NotificationChannel channel = new NotificationChannel(
							channelId,
							"Channel human readable title",
							NotificationManager.IMPORTANCE_DEFAULT);
					mNotificationManager.createNotificationChannel(channel);
				}

				// Sound and vibration are wrapped on their own so that a failure here, for example
				// a missing ringtone, does not stop the notification from being posted.
				try{

					Uri urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
					r.play();
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(700);
				}catch(Exception e){e.printStackTrace();}

				// This is where a null notify_id, when status was not "1", throws
				// NumberFormatException into the outer catch.
				NOTIFICATION_ID=Integer.parseInt(notify_id);
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}else
			{
				// The pre-O path stores the manager, intent and builder in the shared static
				// fields rather than in locals.
				mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent showIntent = new Intent(getApplicationContext(), SplashActivity.class);
				// CLEAR_TASK together with NEW_TASK starts SplashActivity in a fresh task,
				// replacing any activities already in the app's task.
				showIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				showIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				contentIntent = PendingIntent.getActivity(this, 0, showIntent, 0);
				Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);

				// Stays null if getDefaultUri throws, in which case setSound below gets null and
				// the builder plays no sound of its own.
				Uri urinotification = null;
				try{

					urinotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), urinotification);
					r.play();
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(700);

				}catch(Exception e){e.printStackTrace();}
				// Here the sound is played twice: the Ringtone above, and setSound on the
				// notification itself.
				mBuilder 	= new NotificationCompat.Builder(this)
						.setSmallIcon(R.mipmap.ic_logo)
						.setLargeIcon(icon)
						.setContentTitle(getString(R.string.app_name))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
						.setContentText(message)
						.setSound(urinotification);

				mBuilder.setContentIntent(contentIntent);
				mBuilder.setAutoCancel(true);
				// Parsed the same way as in the O branch, so a non-"1" status also stops here
				// before notify.
				NOTIFICATION_ID=Integer.parseInt(notify_id);
				mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
			}

		} catch (Exception e)
		{
			// Every failure inside sendNotification ends up here and is only printed, so the
			// caller never learns that a message was dropped.
			e.printStackTrace();
		}

	}
}
