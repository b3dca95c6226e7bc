/* Plain stand-in for the YuMe video-ad SDK, which can't be had here: only what YumeInterface uses. */
package com.yume.android.sdk;

public class YuMeParentViewInfo {
	public int width = 0;
	public int height = 0;
	public int left = 0;
	public int top = 0;
	public int statusBarAndTitleBarHeight = 0;
}
