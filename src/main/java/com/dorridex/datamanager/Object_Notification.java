package com.dorridex.datamanager;

public class Object_Notification {
	/**
	 * A message from the service, posted by the notification service.
	 */
	public String title = null;
	public String msg = null;
}
