/*
 * One video entry whose fields start null; favourites code identifies entries by nodeId, compared
 * ignoring case.
 */
package com.dorridex.datamanager;

import java.io.Serializable;

public class Object_Vods implements Serializable{

	public String type = null;
	public String title = null;
	public String id = null;	
	public String url = null;
	public String imageUrl = null;
	public String author = null;	
	public String nodeId = null;
}
