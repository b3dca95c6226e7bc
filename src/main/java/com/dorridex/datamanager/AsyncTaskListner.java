package com.dorridex.datamanager;

import android.view.ViewGroup;

public interface AsyncTaskListner {
	
	/*user defined traits. for identifying the asysynctask*/
	public void onTaskCompleted(int dataType
			, Object data
			, Object viewObj
			, ViewGroup parent);
}
