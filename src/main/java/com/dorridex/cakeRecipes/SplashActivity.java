package com.dorridex.cakeRecipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;

public class SplashActivity extends Activity implements AsyncTaskListner {

	ImageView mImageViewLogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The device id is added to MAIN_URL only when deviceId is empty; if this runs more than
		// once while it stays empty, the id is appended again.
		if(GlobalObject.deviceId.length() == 0)
			GlobalObject.MAIN_URL += Utilities.getDeviceId(this);
		
		// ROOT_CATEGORY_DATA must finish with non-null data before MainActivity opens. A null response
		// shows STARTUP_CON_ERROR and the app stays on the splash screen.
		GlobalObject.dataManagerObj.getData("", DataManager.ROOT_CATEGORY_DATA, this);
	}

	@Override
	public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent) {
		if(data == null)
			Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);
		else
		{
			final Intent dataIntent = new Intent(getBaseContext(), MainActivity.class);
			startActivity(dataIntent);
			finish();
		}	
	}
}
