/*
 * Plain holder for one piece of video info; fields start null.
 */
package com.dorridex.datamanager;

public class Object_VideoInfoContent {
	public String type = null;
	public String content = null;
	public String iconUrl = null;	
	public String title = null;
}
