package com.dorridex.datamanager;

import java.util.ArrayList;

public class Object_VideoInfo {
	/**
	 * The info blocks of one video, in the order the service gives them; one info icon each.
	 */
	public ArrayList<Object_VideoInfoContent> infoContent = new ArrayList<Object_VideoInfoContent>();
}
