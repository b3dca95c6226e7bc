/*
 * Checks that the notification alarm is armed both at app start and at boot, and that firing it
 * runs NotificationService, which posts the service's message with a tap that opens
 * SplashActivity.
 */
package com.dorridex.cakeRecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The alarm armed at start and at boot starts NotificationService, which posts the service's message. */
public class NotificationTest extends AppTest {

	/**
	 * Reads the next scheduled alarm, checks it starts NotificationService and fires
	 * notificationInterval hours from now, rounded to whole hours, so a trigger 24 hours less a
	 * few milliseconds away counts as 24.
	 */
	static ShadowAlarmManager.ScheduledAlarm armedAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(NotificationService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		long hours = Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 3600000.0);
		assertEquals(GlobalObject.notificationInterval, hours);
		return alarm;
	}

	@Test
	public void theAlarmArmedAtStartPostsTheNewestRecipe() {
		GlobalObject.appCtx = null;
		startApp();
		Intent fired = shadowOf(armedAlarm().operation).getSavedIntent();

		// The alarm fires with the app no longer running.
		GlobalObject.appCtx = null;
		// Starts the service with the alarm's intent, as the system would when the alarm fires.
		Robolectric.buildService(NotificationService.class, fired).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The message is fetched on another thread, so the test polls until it is posted.
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New recipe: Chocolate Chip Mug Cake", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(GlobalObject.NOTIFICATION_URL.endsWith(GlobalObject.deviceId));
	}

	@Test
	public void bootArmsTheAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
		// The first receiver the manifest registers for the boot broadcast, built by name and
		// called directly.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0);
		// A device hands receivers a wrapped context, as the application is.
		((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, boot);
		armedAlarm();
	}
}
