package com.dorridex.cakeRecipes;

import android.widget.ImageView;

/** 
 * Callbacks invoked when a timeout occurs.
 */
public interface SettimeoutListener {
	/**
	 * Called when a timeout occurs with no request details attached.
	 */
	public void onTimeOut();
	/**
	 * Timeout for an image load, with its URL and target view.
	 */
	public void onTimeOut(String url, ImageView view);
}
