package com.dorridex.datamanager;

public class Object_searchCatChild {
	/**
	 * id is what the search sends for this filter; name is shown on its button.
	 */
	public String id = null;
	public String name = null;
}
