/*
 * Backs the vertical home list. Each row is one category and holds a strip of video cells. getView
 * keeps finished rows in savedViews, keyed by category title. For a row that is not cached, it
 * inflates the layout, tags it with a ViewHolder and asks DataManager for the category's videos.
 * The reply comes back through onTaskCompleted as VOD_DATA, and loadVods fills the row. The same
 * callback drives the favourite toggle: a tap on a cell's indicator requests FAVORITE_STATUS,
 * whose reply triggers ADD_TO_FAV or REMOVE_FROM_FAV, and that result updates the icon on favView.
 */
package com.dorridex.cakeRecipes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Categories;
import com.dorridex.datamanager.Object_Vods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeScreen_list_Adapter extends ArrayAdapter implements
		AsyncTaskListner, SettimeoutListener {

	/**
	 * The category list shown by the list. Its titles are also the keys of savedViews.
	 */
	private ArrayList<Object_Categories> values = null;
	private LayoutInflater inflater;
	private ListView listUIRef;
	/**
	 * Lets the anonymous click listeners store the tapped video and cell on this adapter and pass
	 * it as the DataManager callback.
	 */
	public HomeScreen_list_Adapter selfRef;
	/**
	 * Maps category title to its built row; null means not yet built. Categories with equal titles
	 * share one entry, so they share one cached row.
	 */
	private Map<String,Object> savedViews=null;
	private Utilities.SetTimeout setTimeOutHandler=null;
	/**
	 * favVodObj and favView hold the video and cell of the latest favourite tap. The
	 * FAVORITE_STATUS, ADD_TO_FAV and REMOVE_FROM_FAV replies read them, so a second tap before a
	 * reply replaces them.
	 */
	private Object_Vods favVodObj=null;
	private RelativeLayout favView=null;

	public HomeScreen_list_Adapter(ArrayList<Object_Categories> values,
			ListView listRef) {
		super(MainActivity.ActivityContext, R.layout.homescreen_rows, values);
		this.values = values;
		this.listUIRef = listRef;
		this.selfRef = this;
		inflater = (LayoutInflater) MainActivity.ActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Pre-fills every title with null so the first getView for each row builds it.
		initSavedViews();
	}
	
	private void initSavedViews(){
		savedViews=new HashMap<String, Object>();	
		for(int i=0;i<values.size();i++)
		{
			savedViews.put(values.get(i).title,null);
		}
	}

	/**
	 * MainActivity calls this before replacing the adapter. Afterwards values and savedViews are
	 * null, so the adapter cannot serve getView again.
	 */
	public void freeUpAdapter(){
		values = null;
		listUIRef = null;
		inflater = null;
		savedViews.clear();
		savedViews=null;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Utilities.logDebug("Homescreen_list_adapter: getView() called: "+position+" "+convertView+" type = "+getItemViewType(position));
		final Object_Categories dataObj = values.get(position);
		
		Utilities.logDebug(">>>>>> On getview called : called"+MainActivity.reloadViews);
		// The flag is consumed once and reset. Only the first getView after MainActivity sets it
		// drops the cache, and that rebuild then refetches each row's videos.
		if( MainActivity.reloadViews ){
			savedViews.clear();
			initSavedViews();
			MainActivity.reloadViews=false;
		}
		
		// A cached row is returned as it is and convertView is ignored, so each category keeps its
		// own view instance.
		View viewObj = (View)savedViews.get(dataObj.title);
		
		if( viewObj != null ){
			Utilities.logDebug("Homescreen_list_adapter: getView(): returning saved instance");
		}else{
			Utilities.logDebug("Homescreen_list_adapter: getView(): View doesnt exist for position "+position);
					
			// The row starts with only its title. Its cells are added later by loadVods when the
			// video reply arrives.
			final LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.homescreen_rows, null);
			
			final ViewHolder holder = new ViewHolder();
			holder.rowTitleView = (TextView) rowView.findViewById(R.id.rowTitle);
			holder.cellObj = (LinearLayout) rowView.findViewById(R.id.cell);
			holder.rowTitleView.setText(dataObj.title);
			holder.position = position;
			holder.title = dataObj.title;
					
			rowView.setTag(holder);
			
			// rowView and parent travel with the request and come back in onTaskCompleted, so
			// loadVods can read the ViewHolder and inflate cells against the parent.
			GlobalObject.dataManagerObj.getDataForView(dataObj.url, DataManager.VOD_DATA, this, rowView, parent);
			viewObj = rowView;
		}
		return viewObj;
		
	}
	
	private class ViewHolder {
		TextView rowTitleView;
		LinearLayout cellObj;
		int position;
		String title;
		}
	
	@Override
	public void onTaskCompleted(int rspType, Object data, Object rowViewObj, final ViewGroup parent) {
		switch( rspType ){
		case DataManager.VOD_DATA:
			loadVods(data,rowViewObj,parent);
			break;
		case DataManager.FAVORITE_STATUS:
				// A reply of "false" means the video is not yet a favourite, so it is added. Any
				// other string leads to a removal request.
				if( ((String)data).equalsIgnoreCase("false")){
					GlobalObject.dataManagerObj.getData(favVodObj,DataManager.ADD_TO_FAV,this); // mark as fav
				}else{
					GlobalObject.dataManagerObj.getData(favVodObj,DataManager.REMOVE_FROM_FAV,this); // unfav			
				}
			break;
		case DataManager.ADD_TO_FAV:
			{
				Utilities.closeProgressDialog();
				String msg = (String)data;
				 					// "true" is replaced with a confirmation message and the icon
				 					// switches to remove. Any other reply is shown unchanged in
				 					// the toast.
				 					if( msg.equalsIgnoreCase("true")){
					 msg = "This video has been added to your favorites";
					 favView.findViewById(R.id.favInd).setBackgroundResource(R.drawable.remove);
						}
					 Toast toast = Toast.makeText(MainActivity.ActivityContext, "", Toast.LENGTH_LONG);
					 toast.setText(msg);
					 toast.show();			
			}
			break;
		case DataManager.REMOVE_FROM_FAV :{
			Utilities.closeProgressDialog();
				String  msg = (String) data;
					// Same pattern as the add case: on "true" the icon switches back to add and
					// the message is replaced.
					if( msg.equalsIgnoreCase("true")){
						favView.findViewById(R.id.favInd).setBackgroundResource(R.drawable.add);
					 msg = "This video has been removed from your favorites list";
				  }
					Toast toast = Toast.makeText(MainActivity.ActivityContext, "", Toast.LENGTH_LONG);
				 toast.setText(msg);
				 toast.show();	
				}
			break;
		}
			
	}

/**
 * Drops replies for rows outside the visible range. Such a row is not saved, so the next getView
 * for it builds the row again and refetches.
 */
private void loadVods(Object data, Object rowViewObj, final ViewGroup parent){

	final View rowView = (View)rowViewObj;
	
	final ViewHolder holder = (ViewHolder)rowView.getTag();
	if( (listUIRef != null ) && ( holder.position <= listUIRef.getLastVisiblePosition() ) && ( holder.position >= listUIRef.getFirstVisiblePosition() )){
		Utilities.logDebug("Homescreen_list_adapter: onTaskCompleted(): Updating data for "+holder.title+" holder pos"+holder.position);
	final ArrayList<Object_Vods> vods = (ArrayList<Object_Vods>)data;	
	
	if(vods != null ){
		final int vodsCount = vods.size();		
		
		final int curChild = holder.cellObj.getChildCount();
				// Existing cells are reused and only missing ones are inflated. Cells beyond
				// vodsCount stay in place. For example, with 3 existing cells and 5 videos, 2
				// cells are added with ids 3 and 4.
				if( curChild < vodsCount  ) {
					
					int newchilds = vodsCount - curChild;				
					Utilities.logDebug("Homescreen_list_adapter: onTaskCompleted(): inflating new views: "+newchilds);
						for( int k =0; k < newchilds; k++ ) {
							final RelativeLayout rowGrid = (RelativeLayout) inflater.inflate(R.layout.homescreen_cols, parent,false);
							final int pos = curChild+k;
							// The id equals the cell's index, which lets the fill loop below find
							// cell j with findViewById(j).
							rowGrid.setId(pos);
							// The indicator carries its video so the click handler can read it
							// back with getTag.
							rowGrid.findViewById(R.id.favInd).setTag(vods.get(pos));						
														
										rowGrid.findViewById(R.id.favInd).setOnClickListener(new View.OnClickListener() {
															
															@Override
															public void onClick(View v) {
																Object_Vods obj = (Object_Vods)v.getTag();
																selfRef.favVodObj = obj;
																selfRef.favView = (RelativeLayout)v.getParent();
																// A logged-in user gets the favourite-status
																// request; a guest gets the login dialog instead.
																if(GlobalObject.uid != 0 ){
																	Utilities.showProgressDialog("", "Please Wait", MainActivity.ActivityRef);
																	GlobalObject.dataManagerObj.getData(obj, DataManager.FAVORITE_STATUS, selfRef);
																}else{
																	AlertDialog.Builder dialog = Utilities.handleLoginFeature(MainActivity.ActivityRef);
																	dialog.show();
																}
															}
														});

							rowGrid.setOnClickListener(new View.OnClickListener() {
								
							@Override
								public void onClick(View v) {
																												
								Intent i = new Intent(MainActivity.ActivityContext,MediaPlayerActivity.class);
								// pos and the whole list are captured per cell, so the player
								// opens at the tapped video within that category's list.
								i.putExtra("position",pos);
								i.putExtra("vodList", vods );
								MainActivity.ActivityContext.startActivity(i);
																	
							}
						});
							
							holder.cellObj.addView(rowGrid);				
					}		
				}
					
					Utilities.logDebug("Homescreen_list_adapter: onTaskCompleted(): child count: "+holder.cellObj.getChildCount());
				
				// Fills cells 0 to vodsCount-1 by id. The indicator icon reflects
				// DataManager.isUserFavorite for the current user.
				for( int j=0; j < vodsCount ; j++) {
					final RelativeLayout rowCell = (RelativeLayout) holder.cellObj.findViewById(j);
					TextView txtTitle = (TextView) rowCell.findViewById(R.id.vodTitle);
					txtTitle.setText(vods.get(j).title);
							
					if( GlobalObject.dataManagerObj.isUserFavorite(vods.get(j)).equals("true") ){
						rowCell.findViewById(R.id.favInd).setBackgroundResource(R.drawable.remove);
					 }else{
						 	rowCell.findViewById(R.id.favInd).setBackgroundResource(R.drawable.add);
					 		}
					
					// Indices 0 to 6, the first seven cells, load their images at once. Index 7
					// onward loads after a 6-second timeout through onTimeOut(url, imgHolder). The
					// field keeps only the latest timer.
					if(j > 6 ){
						/*Images after the first seven are loaded after a delay */
						setTimeOutHandler = new Utilities.SetTimeout(6*1000L, this,vods.get(j).imageUrl,(ImageView) rowCell.findViewById(R.id.vodImg));
					}else{
					GlobalObject.imageLoader.displayImage(vods.get(j).imageUrl, (ImageView) rowCell.findViewById(R.id.vodImg));
						}	
				}
				
				Utilities.logDebug("Homescreen_list_adapter: onTaskCompleted(): saving for title "+holder.title+" saved title: "+((ViewHolder)rowView.getTag()).title);
				// The row is cached only after a successful fill, so later getView calls return it
				// without a new request.
				savedViews.put(holder.title, rowView);
			}else{
				// A null reply empties the strip and leaves the row uncached.
				holder.cellObj.removeAllViews();
				Utilities.logDebug("Homescreen_list_adapter: onTaskCompleted(): No vods present so");
				}
			}
	}

	@Override
	public void onTimeOut() {
	}

	@Override
	public void onTimeOut(String url,ImageView imgHolder) {
		GlobalObject.imageLoader.displayImage(url, imgHolder);
	}	
}
