package com.dorridex.datamanager;

import java.util.ArrayList;

public class Object_searchCategories {
	/**
	 * A primary category of "Browse Recipes"; its childs are the filters that can be chosen in it.
	 */
	public String name = null;
	public ArrayList<Object_searchCatChild> childs = new ArrayList<Object_searchCatChild>();
}
