/*
 * Forwards only selection: onTabSelected hands the callback the object given at construction,
 * while unselect and reselect do nothing. Each tab gets its own listener and object.
 */
package com.dorridex.cakeRecipes;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Action bar tab listener: selecting the tab hands the tab's object to the interface.
 */
public class TabListener implements ActionBar.TabListener {

	private Object tabObj = null;
	private TabListenerInterface callback = null;

	public TabListener(Object tabObj, TabListenerInterface callback) {
		this.tabObj = tabObj;
		this.callback = callback;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		callback.onTabSelected(tabObj);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
