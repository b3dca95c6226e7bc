package com.dorridex.cakeRecipes;

/**
 * Callback invoked when a tab is selected.
 */
public interface TabListenerInterface {
	/**
	 * The argument type depends on the caller.
	 */
	public void onTabSelected(Object tabSelected);
}
