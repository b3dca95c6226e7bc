package com.dorridex.cakeRecipes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;

/** 
 * This activity shows a titled grid of results (search results or favorites).
 * 1. On ActionBar:
 *    a. It handles the actions Search, Favorite, Login and Register.
 *    b. The login menu entries show either the guest state or the logged-in user's name.
 * 
 * 2. It sends requests to DataManager for user's request data like Favorite,
 *    and handles the responses in onTaskCompleted() on the basis of the message ID.    
 */
public class SearchResultsActivity extends ActionBarActivity implements AsyncTaskListner{
	/**
	 * The login state seen at this screen's last pause; a stacked Favorites screen keeps its own.
	 */
	private int prev_user_status = 0;
	/**
	 * Remembers that Favorites was tapped while logged out, so a later successful login
	 * (LOGIN_DATA) fetches the favorites.
	 */
	private static boolean login_before_fav_flag = false;
	private static SearchResultsActivity selfRef = null;
	private Context ctx = null;
	private ListAdapter dataAdapter = null; // it provides the data object for the grid

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.search_results);
		ctx = this;
		// A static reference to the most recently created instance; getContext returns this, not
		// necessarily the current object.
		selfRef = this;
		
		Intent intent = getIntent(); 
		String title = intent.getStringExtra("title");
		// The caller must supply the "dataObj" and "title" extras; the list is passed straight to
		// the grid adapter.
		ArrayList<Object_Vods> obj =  (ArrayList<Object_Vods>) intent.getSerializableExtra("dataObj");
		TextView txtObj = (TextView)findViewById(R.id.searchResTitle);
		txtObj.setText(title);
		GridView gridView = (GridView)findViewById(R.id.searchGrid);
		dataAdapter = new searchResAdapter(this, obj);
		gridView.setAdapter(dataAdapter);		
	}
	public Context getContext()
	{
		return selfRef;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		final ActionBar actionbar = getSupportActionBar();

		// Hide the title and display home button as back button.
		actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		actionbar.setDisplayHomeAsUpEnabled(true);
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem btn = menu.findItem(R.id.action_login);
		MenuItem title = menu.findItem(R.id.login_status);
		// A uid of 0 is treated as the guest (logged-out) state throughout this class.
		if(GlobalObject.uid == 0)
		{
			btn.setTitle("Login");
			title.setTitle("Hi Guest");
		}
		else
		{
			btn.setTitle("Logout");
			title.setTitle("Hi "+ GlobalObject.uname);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) { 
		case android.R.id.home: 
		{ 
			// Up/home acts like Back instead of going to a parent activity.
			super.onBackPressed(); 
			return true; 
		}
		case R.id.action_search:
		{
			final Intent dataIntent = new Intent(getBaseContext(), SearchActivity.class);
			startActivity(dataIntent);
			break;
		}
		case R.id.action_fav:
			
			if(GlobalObject.uid == 0)
			{
				login_before_fav_flag = true;
				AlertDialog.Builder dialog = Utilities.handleLoginFeature(this);
				dialog.show();
			}
			else
			{
				Utilities.showProgressDialog("", "", this);
				// FAVORITE_LIST returns the favorites list, which onTaskCompleted opens in a new
				// instance of this activity.
				GlobalObject.dataManagerObj.getData("", DataManager.FAVORITE_LIST, this);
			}
			break;
		case R.id.action_login:
			login_before_fav_flag = false; // a login asked for here is not one for Favorites
			AlertDialog.Builder dialog = Utilities.handleLoginFeature(this);
			dialog.show();
			break;
		case R.id.action_register:
			// Registration is offered only to guests; a logged-in user gets ALREADY_REG_USER
			// instead.
			if(GlobalObject.uid == 0)
			{
				AlertDialog.Builder regDialog = Utilities.handleRegistrationFeature(this);
				regDialog.show();
			}
			else
				Utilities.showErrorMsg(Utilities.ALREADY_REG_USER, this);
		
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onTaskCompleted(int rspType, Object data, Object viewObj, ViewGroup parent) {
		Utilities.logDebug("SearchresultsActivity: onTaskCompleted(): called");
		// A null response shows STARTUP_CON_ERROR for every request type, and no case runs, so the
		// progress dialog is not closed here.
		if(data == null)
			Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);
		else
		{
			switch(rspType)
			{
				case DataManager.REGISTER_DATA:
				{
					Utilities.closeProgressDialog();
					
					Utilities.showMsg((String)data, this);
					if(GlobalObject.uid != 0)
						supportInvalidateOptionsMenu();
				}
				break;
				
				case DataManager.LOGOUT_DATA:
				{
					Utilities.closeProgressDialog();
				    
					if(((String)data).equalsIgnoreCase("true"))
					{
						supportInvalidateOptionsMenu();
						GridView gridObj = (GridView) findViewById(R.id.searchGrid);
						gridObj.invalidateViews();
					}
					else
					{
						Utilities.showErrorMsg(Utilities.REQUEST_NOT_COMLETED, this);
					}
				}
				break;

				case DataManager.LOGIN_DATA:
				{
					Utilities.closeProgressDialog();
					if(((String)data).equalsIgnoreCase("true"))
					{
						supportInvalidateOptionsMenu();
						GridView gridObj = (GridView) findViewById(R.id.searchGrid);
						gridObj.invalidateViews();
						if(login_before_fav_flag )
						{
							// favorites were requested before login, fetch them now
							Utilities.showProgressDialog("", "", this);
							GlobalObject.dataManagerObj.getData("", DataManager.FAVORITE_LIST, this);
							login_before_fav_flag = false;
						}
					}
					else
					{
						Utilities.showMsg(GlobalObject.loginMsg, this);
					}	
				}
				break;
				
				case DataManager.FAVORITE_LIST:
				{
					Utilities.closeProgressDialog();
					// Opens a new instance of this same activity for the favorites instead of
					// reusing the current grid.
					final Intent favIntent = new Intent(getBaseContext(), SearchResultsActivity.class);
					favIntent.putExtra("dataObj", (ArrayList)data);
					favIntent.putExtra("title", "Favorites");
					startActivity(favIntent);
				}
				break;
				
				default:
				{
					Utilities.logDebug("SearchresultsActivity: onTaskCompleted(): Incorrect data type");
				}
			}
		}	
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Saved here so that onResume can tell whether login state changed on another screen.
		prev_user_status = GlobalObject.uid;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(prev_user_status != GlobalObject.uid )
			supportInvalidateOptionsMenu();
		GridView gridObj = (GridView) findViewById(R.id.searchGrid);
		// Always redrawn on resume, since per-item state (such as favorites) may have changed
		// elsewhere.
		gridObj.invalidateViews();
	}
}
