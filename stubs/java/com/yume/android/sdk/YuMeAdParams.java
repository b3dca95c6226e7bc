/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

public class YuMeAdParams {
	public String adServerUrl = null;
	public String domainId = null;
	public float storageSize = 0F;
	public YuMeStorageMode eStorageMode = null;
	public boolean bRequireVastAds = false;
}
