/*
 * Home screen. onCreate initialises GlobalObject and requests the root categories, and each
 * returned category becomes an action-bar tab. Selecting a tab requests that category's
 * subcategories, which loadCategory shows through a new HomeScreen_list_Adapter. onTaskCompleted
 * receives every DataManager reply this activity starts and branches on rspType. Static fields
 * expose this activity as the context other classes use. reloadViews tells the adapter to rebuild
 * its cached rows after login, logout or resume. Login state is read from GlobalObject.uid, where
 * 0 means guest.
 */
package com.dorridex.cakeRecipes;

import android.app.Activity;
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
import android.widget.ListView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Categories;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity implements AsyncTaskListner,TabListenerInterface {
	
	/**
	 * ActivityContext and ActivityRef are set in onCreate and used by the adapter and by Utilities
	 * dialogs. The most recently created instance replaces earlier ones.
	 */
	public static Context ActivityContext=null;
	public static Activity ActivityRef=null;
    /**
     * The uid recorded in onPause, compared in onResume to decide whether the login menu needs
     * refreshing.
     */
    private static int prev_user_status=0;
    /**
     * Set when a guest asks for favourites. After a successful login the favourites list is then
     * fetched automatically and the flag is cleared.
     */
    private static boolean login_before_fav_flag=false;
    public static boolean reloadViews=false;
    private static Object_Vods fav_vod_obj=null;
    private HomeScreen_list_Adapter curAdapter = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		ActivityRef = this;
		ActivityContext=this;
		// Runs before the layout and the first request because both depend on the shared helpers
		// that init creates.
		GlobalObject.init(ActivityContext);
		setContentView(R.layout.activity_main);

			// The reply arrives as ROOT_CATEGORY_DATA and is turned into tabs by loadHomeScreen.
			GlobalObject.dataManagerObj.getData("",DataManager.ROOT_CATEGORY_DATA,this);
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
				
		ActionBar actionbar = getSupportActionBar();  
	       // Switches the action bar to tab navigation and hides the title, so the category tabs
	       // take its place.
	       actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
	    
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	        
	        MenuItem btn = menu.findItem(R.id.action_login);
	        MenuItem title = menu.findItem(R.id.login_status);
	        // Runs again each time supportInvalidateOptionsMenu is called, so login and logout
	        // replies update this text.
	        if( GlobalObject.uid == 0 ){
		 	    	btn.setTitle("Login");
		 	    	title.setTitle("Hi "+ "Guest");
	        }else{
		 	   btn.setTitle("Logout");
		 	   title.setTitle("Hi "+GlobalObject.uname);
	        }
	       return true;
	    }		    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch( item.getItemId() ){
		case R.id.action_search:
			Intent dataIntent = new Intent(this.getBaseContext(), SearchActivity.class);
			startActivity(dataIntent);
			break;
		case R.id.action_login:
			AlertDialog.Builder dialog = Utilities.handleLoginFeature(this);
			dialog.show();
			break;	
		case R.id.action_register:
			// Registration is offered only to guests; logged-in users see the already-registered
			// message.
			if( GlobalObject.uid == 0 ){
			AlertDialog.Builder regDialog = Utilities.handleRegistrationFeature(this);
			regDialog.show();
			}else{
				Utilities.showErrorMsg(Utilities.ALREADY_REG_USER, this);
			}
			break;
		case R.id.action_fav:
			// A guest is sent to login first; the favourites request then follows from the
			// LOGIN_DATA branch.
			if(GlobalObject.uid == 0){
				MainActivity.login_before_fav_flag = true;
				AlertDialog.Builder dialog2 = Utilities.handleLoginFeature(this);
				dialog2.show();
			}else{
			Utilities.showProgressDialog("", "", this);
			GlobalObject.dataManagerObj.getData("",DataManager.FAVORITE_LIST,this);
			}
			break;
		default:
			break;
		}
		
		return true;
	}
	

	// Callback of Data Mgr ************************************************************
		private void loadHomeScreen( ArrayList<Object_Categories> cats){
			ActionBar actionbar = getSupportActionBar();
			for( int i=0; i < cats.size(); i++){
				// Each tab is built with its category object, and onTabSelected casts the tag it
				// receives back to Object_Categories.
				actionbar.addTab(actionbar.newTab().setText(cats.get(i).title).setTabListener(new TabListener(cats.get(i),this)));	
			}
		}
		
    public void loadCategory(ArrayList<Object_Categories> data ) {				
			if( data == null ){
					Utilities.showErrorMsg(Utilities.SERVER_ERROR, this);
				} else {
					
					// The old adapter releases its row cache before the new one replaces it.
					if( curAdapter != null ){
						curAdapter.freeUpAdapter();
						curAdapter=null;
					}
					
					final ListView listView = (ListView) findViewById(R.id.VerticallistView);
								                    
				    curAdapter = new HomeScreen_list_Adapter(data, listView);			
								
					listView.setAdapter(curAdapter);							
					}		
			}
    
    @Override
	public void onTaskCompleted(int rspType, Object data, Object holderObj,
			final ViewGroup parent) {
		Utilities.logDebug("MainActivity: onTaskCompleted(): called");
		
    switch( rspType ){
    case DataManager.CATEGORY_DATA: 
    		// For category, root, login, logout and register replies, null is treated as a
    		// connection failure.
    		if( data == null ){
    			Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);
    		} else{
    			Utilities.closeProgressDialog();
    			loadCategory( (ArrayList<Object_Categories>)data );
    	}		
          break;
    case DataManager.ROOT_CATEGORY_DATA:
    	if( data == null ){
			Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR,this);
		}else{
			Utilities.closeProgressDialog();
			loadHomeScreen((ArrayList<Object_Categories>)data);
		}
        break;
    case DataManager.LOGIN_DATA:
    	if( data == null ){
	      Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR,this);
         }else{
        	Utilities.closeProgressDialog();
        	 // "true" means login succeeded. The menu is refreshed and the cached rows are rebuilt
        	 // so favourite icons reflect the new user.
        	 if( ((String)data).equalsIgnoreCase("true") ){
        		 supportInvalidateOptionsMenu(); 
        		 MainActivity.reloadViews=true;
        		 final ListView listView = (ListView) findViewById(R.id.VerticallistView);
 				listView.invalidateViews();
        		 
        	if( MainActivity.login_before_fav_flag ){
        		Utilities.showProgressDialog("", "", this);
        		GlobalObject.dataManagerObj.getData("",DataManager.FAVORITE_LIST,this);
        		MainActivity.login_before_fav_flag=false;
        	}
            }else{
        	// A failed login shows GlobalObject.loginMsg rather than a fixed error.
        	Utilities.showMsg(GlobalObject.loginMsg,this);
           }
         }
    	break;
    case DataManager.LOGOUT_DATA:
	    if( data == null ){
	      Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);
         }else{
        	Utilities.closeProgressDialog();
	    	// Same refresh as login. Any reply other than "true" shows the request-not-completed
	    	// error.
	    	if( ((String)data).equalsIgnoreCase("true") ){
	    		supportInvalidateOptionsMenu(); 
	    		MainActivity.reloadViews=true;
	    		ListView listView = (ListView) findViewById(R.id.VerticallistView);
				listView.invalidateViews();
	    	}else{
		    		Utilities.showErrorMsg(Utilities.REQUEST_NOT_COMLETED, this);
	          }
	        }
	    break;
    case DataManager.FAVORITE_LIST:
    	// The dialog is closed before the null check, so it closes on failure as well.
    	Utilities.closeProgressDialog();
    	if(data == null){
    		Utilities.showErrorMsg(Utilities.FAVORITE_LIST_ERROR, this);
    	}else{
    		final Intent favIntent = new Intent(this.getBaseContext(),SearchResultsActivity.class);
    		favIntent.putExtra("dataObj",(ArrayList<Object_Vods>)data);
    		favIntent.putExtra("title", "Favorites");
    		startActivity(favIntent);
    		}
    	break;
    case DataManager.REGISTER_DATA:
	    if( data == null ){
	      Utilities.showErrorMsg(Utilities.STARTUP_CON_ERROR, this);
        }else{
        	Utilities.closeProgressDialog();
        	Utilities.showMsg((String)data, this);
        	// A nonzero uid after registration means the user is now logged in, so the
        	// Login/Logout item must be redrawn.
        	if(GlobalObject.uid != 0){
       		 supportInvalidateOptionsMenu(); 
       	}
	    }
    	break;
      default:Utilities.logDebug("MainActivity: onTaskCompleted(): Incorrect data type");
    }
}
    
    @Override
    protected void onPause() {
    		super.onPause();
    		MainActivity.prev_user_status = GlobalObject.uid;
    }
    
    @Override
    protected void onResume() {
    		super.onResume();
    		Utilities.logDebug(">>>>>> On recume: called");
    		
    		// Every resume drops the adapter's cached rows so favourite icons are rebuilt from
    		// current data.
    		MainActivity.reloadViews=true;
    		final ListView listView =(ListView) findViewById(R.id.VerticallistView);
    		listView.invalidateViews();
		    // The menu is refreshed only when the login state changed while the activity was
		    // paused.
		    if( MainActivity.prev_user_status != GlobalObject.uid){
		    	supportInvalidateOptionsMenu();
		    }
    	}
    
    @Override
    public void onTabSelected( Object tag ){
    	Object_Categories catObj = (Object_Categories)tag;
    	final String url = catObj.url;
		GlobalObject.dataManagerObj.getData(url,DataManager.CATEGORY_DATA,this);	
    }
}
