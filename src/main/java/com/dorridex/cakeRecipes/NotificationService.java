package com.dorridex.cakeRecipes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.ViewGroup;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Notification;

/*
 * Started by the alarm that Utilities.initNotificationService arms. It fetches the service's
 * notification and posts it to the status bar; tapping it opens the app.
 */
public class NotificationService extends Service implements AsyncTaskListner {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Puts the device id on NOTIFICATION_URL when the app isn't running, and arms the next alarm.
		GlobalObject.init(this);
		if (GlobalObject.enableNotification) {
			GlobalObject.dataManagerObj.getData(GlobalObject.NOTIFICATION_URL, DataManager.NOTIFICATION, this);
		} else {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onTaskCompleted(int dataType, Object data, Object viewObj, ViewGroup parent) {
		if (data != null) {
			Object_Notification note = (Object_Notification) data;
			Intent openApp = new Intent(this, SplashActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, openApp, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(android.R.drawable.ic_dialog_info)
					.setContentTitle(note.title)
					.setContentText(note.msg)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
		}
		stopSelf();
	}
}
