package com.dorridex.cakeRecipes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* 
 * 
 * Purpose: This receiver responds for boot up intent of the device.
 * This helps in enabling the notification even after the device re-boots
 * 
 *  */

public class BootReceiver extends BroadcastReceiver{
	   @Override
	    public void onReceive(Context context, Intent intent) {		   
		   Utilities.initNotificationService(context);
	   }
}
