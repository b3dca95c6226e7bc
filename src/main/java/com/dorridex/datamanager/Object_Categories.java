/*
 * Holds one category's fields as set by the parser; all start null.
 */
package com.dorridex.datamanager;

public class Object_Categories {

	public String url = null;
	public String title = null;
	public String feed_type = null;
	public String imageUrl = null;
	public String description =  null; /*content of category*/
	
}
