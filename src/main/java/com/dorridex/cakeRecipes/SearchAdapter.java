package com.dorridex.cakeRecipes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.datamanager.Object_searchCatChild;
import com.dorridex.datamanager.Object_searchCategories;

import java.util.ArrayList;

/** 
 * It is custom adapter for "Browse Recipes" feature,
 * It shows all primary categories and on its child(click) it handles clicking on secondary categories or sub categories.
 * It works in association with SearchActivity class to show selected search params on top of search result screen
 *  
 * 
 * Explanation for getView and handleClick methods
 * 
 * getView renders the primary categories list; the row at selectedParentIndex is shown in bold.
 * Selecting a primary category calls handleClick(), which marks the selected row bold and the previously selected one normal.
 *  
 * In handleClick() the child list of the selectedParentIndex category is fetched and shown in the secondary list.
 * Once user selects a child element updateUserSearchedParams() is invoked and the selected category title is shown on top of search result screen using the R.layout.search_filters button.
 * 
 * Important: In the secondary list's getView method class level variable "selectedParentIndex" and "selectedChildIndex" (array) are used to render the selected child in bold.
 * 
 */
public class SearchAdapter extends BaseAdapter {
	
	
	/**
	 * Captured so the remove-button click listener can reach this adapter's fields and the hosting
	 * activity.
	 */
	private SearchAdapter selfRef = null;
	
	private ArrayList<Object_searchCategories> searchOptions = null; 
	private ListView   listUIObj = null;
	private ListView   childListUIObj = null;
	private Context activityRef = null;
	private ArrayList  selectedSrchopts = null;
	private ArrayList  selectedSrchTitles = null;

	/**
	 * One slot per primary category; -1 means no filter button is shown for that category,
	 * otherwise the index of its button inside R.id.selFilterText.
	 */
	private ArrayList  selectedSrchUIPos = null; //It stores the added headers button positions from top, used to support cross button
	/**
	 * Index of the primary category currently shown in bold; it starts at the first row.
	 */
	private int        selectedParentIndex = 0;
	// selected child position for each primary category
	private ArrayList  selectedChildIndex = null;  
	/**
	 * Stays -1 when no category is named "producers" (case ignored); with duplicates the last
	 * match wins.
	 */
	private int        producerPos = -1;
	private LayoutInflater inflater = null; 

	/**
	 *
	 * @param obj ArrayList used to show content of Primary Categories
	 * @param listObj ListView primary categories are shown in it
	 * @param actRef Activity's object which activated this adapter
	 */
	public SearchAdapter(Object obj, ListView listObj, Context actRef)
	{
		searchOptions = (ArrayList<Object_searchCategories>)obj;
		// These four lists are parallel and indexed by primary category position, so they must
		// always keep the same size as searchOptions.
		selectedSrchopts = new ArrayList(searchOptions.size());
		selectedSrchTitles = new ArrayList(searchOptions.size());
		selectedSrchUIPos = new ArrayList(searchOptions.size());
		selectedChildIndex = new ArrayList(searchOptions.size());
		listUIObj = listObj;
		activityRef = actRef;
		selfRef = this;
		// The inflater comes from SearchActivity's static context, not from actRef, so that
		// context must be set before this adapter is built.
		inflater = (LayoutInflater) SearchActivity.actvityCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for(int iCtr=0; iCtr< searchOptions.size(); iCtr++)
		{
			if(searchOptions.get(iCtr).name.equalsIgnoreCase("producers"))
				producerPos = iCtr;
			// Pre-filled so that set(index, ...) works later; set() on an empty slot would throw
			// IndexOutOfBoundsException.
			selectedSrchopts.add(null);
			selectedSrchTitles.add("");
			selectedSrchUIPos.add(-1);
			selectedChildIndex.add(-1);
		}
		Utilities.logDebug("SearchAdapter: SearchAdapter(): data size: "+searchOptions.size());
	}

	/**
	 * This function is invoked from the item click listener of the secondary categories ListView.
	 * It shows the user selected filter as Button on the top of Search Result screen.
	 * It also maintains the sequence for more filters, In next call to this function we check if we already have filter associated
	 * with current primary category whose secondary category has been selected by User
	 */
	public void updateUserSearchedParams()
	{
		Utilities.logDebug("SearchAdaptar: updateUserSearchedParams(): called with parentId "+selectedParentIndex + " child position: "+selectedChildIndex);
		// Requires that a child has already been picked for the current category; with the -1
		// default, childs.get(-1) would throw.
		final Object_searchCatChild catObj = (searchOptions.get(selectedParentIndex)).childs.get((Integer)selectedChildIndex.get(selectedParentIndex));

		// set the id of last selected childID's item  
		selectedSrchopts.set(selectedParentIndex, catObj.id);
		selectedSrchTitles.set(selectedParentIndex, catObj.name);
		
		LinearLayout view = (LinearLayout)((Activity)activityRef).findViewById(R.id.selFilterText);
		
		((Activity)activityRef).findViewById(R.id.filterLabel).setVisibility(View.VISIBLE);
		((Button)((Activity)activityRef).findViewById(R.id.filterLabel)).setText("Clear all Filters");
		
		// Decides between adding a new button and relabelling the category's existing one, so each
		// category has at most one filter button.
		final int pos = (Integer)selectedSrchUIPos.get(selectedParentIndex);
		if(pos == -1)
		{ // this category has no button yet, so it creates new button and inserts it to the linear layout
			// Adds the button on top panel to show the searched options, this only created runtime.
			Button btnObj = (Button)inflater.inflate(R.layout.search_filters, null);
			btnObj.setText((CharSequence)selectedSrchTitles.get(selectedParentIndex));
			btnObj.setTag(selectedParentIndex);
			btnObj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the primary category index, not the button's position on
					// screen.
					final int pos = (Integer)v.getTag();
					LinearLayout view = (LinearLayout)((Activity)selfRef.activityRef).findViewById(R.id.selFilterText);
					view.removeView(v);
					// Read before this category's slot is reset to -1 below, because the shift
					// needs the removed button's old position.
					int rmvValUIPos = (Integer)selfRef.selectedSrchUIPos.get(pos);
					// Every button after the removed one moves left by one. Example: buttons at 0,
					// 1 and 2; removing 1 turns 2 into 1 and leaves 0 unchanged.
					for(int j=0; j< selectedSrchUIPos.size(); j++)
					{
						int filtersUIPos = (int) selectedSrchUIPos.get(j);
						if(filtersUIPos > rmvValUIPos)
							selectedSrchUIPos.set(j, filtersUIPos-1);
					}
					selfRef.selectedSrchopts.set(pos, null);
					selfRef.selectedSrchTitles.set(pos, "");
					selfRef.selectedSrchUIPos.set(pos, -1);
				}
			});
			view.addView(btnObj);
			
			// Valid only because the new button is always appended at the end of the layout.
			selectedSrchUIPos.set(selectedParentIndex, view.getChildCount()-1);
		}
		else
		{ // button for this category already exists, update its text
			final Button viewObj = (Button)view.getChildAt(pos);
			viewObj.setText((CharSequence)selectedSrchTitles.get(selectedParentIndex));
		}

	}
	
	/**
	 * Clears every filter and every button. Child selections in selectedChildIndex are kept, so
	 * the bold rows in the secondary lists survive the reset.
	 */
	public void resetSearchState()
	{
		Utilities.logDebug("SearchAdaptar: resetSearchState(): called ");
		for(int j=0; j< selectedSrchopts.size(); j++)
		{
			selectedSrchopts.set(j, null);
			selectedSrchTitles.set(j, "");
			selectedSrchUIPos.set(j, -1);
		}
		LinearLayout view = (LinearLayout)((Activity)activityRef).findViewById(R.id.selFilterText);
		view.removeAllViews();
		((Activity)activityRef).findViewById(R.id.filterLabel).setVisibility(View.INVISIBLE);
	}
	/**
	 * Returns the live list, not a copy; it has null for each category with no filter and a child
	 * id otherwise.
	 */
	public ArrayList getUserSelectedOptions()
	{
		return selectedSrchopts;
	}
	public int getProducerPos()
{
	return producerPos;
} 
	@Override
	public int getCount() {
		return searchOptions.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are built only from searchOptions inside getView, so no item object or id is
		// exposed.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Utilities.logDebug("SearchAdapter: getView(): called with position"+position + " title"+ (searchOptions.get(position)).name);
		// inflate the row layout
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.search_rows_adv, null);
		}
		((TextView) convertView.findViewById(R.id.searchOptText)).setText(searchOptions.get(position).name);
		
		// Runs on every bind, because a recycled convertView can still carry bold text from
		// another row.
		if(position == selectedParentIndex)
			((TextView) convertView.findViewById(R.id.searchOptText)).setTypeface(null, Typeface.BOLD);
		else
			((TextView) convertView.findViewById(R.id.searchOptText)).setTypeface(null, Typeface.NORMAL);
		return convertView;
	}

	/**
	 * Switches the highlighted primary category and rebuilds the secondary list from that
	 * category's children.
	 */
	public void  handleClick(AdapterView<?> parent,final View view, int position, long id)
	{ 

		int prevSelection = selectedParentIndex;
		selectedParentIndex = position;
		
		// getChildAt counts only the rows currently visible, so the old row is found from the
		// first visible position; a row scrolled out of view gives null.
		View prevView = listUIObj.getChildAt(prevSelection - listUIObj.getFirstVisiblePosition());
		if(prevView != null)  // the previously selected row may not be available
			((TextView) prevView.findViewById(R.id.searchOptText)).setTypeface(null, Typeface.NORMAL);
		((TextView) view.findViewById(R.id.searchOptText)).setTypeface(null, Typeface.BOLD);
		final String[] values= new String[(searchOptions.get(position)).childs.size()];
		for(int iCtr=0; iCtr<(searchOptions.get(position)).childs.size(); iCtr++)
			values[iCtr] = (searchOptions.get(position)).childs.get(iCtr).name;
		
		if(childListUIObj == null)
			childListUIObj = (ListView) ((Activity)activityRef).findViewById(R.id.searchOpts);
		
	    
	    // A fresh adapter is built on each click; the list's display depends on
	    // selectedParentIndex being updated first.
	    ArrayAdapter<String> adapterTemp = new ArrayAdapter<String>(activityRef,android.R.layout.simple_list_item_1, values){
	    	  @Override
	    	  public View getView(int position, View convertView, ViewGroup parent) {
	    	    TextView textView = (TextView) super.getView(position, convertView, parent);
	    	    System.out.println("Rendreing at pos: "+position + " parent pos: "+selectedParentIndex+ " parent selceted pos "+selectedChildIndex.get(selectedParentIndex));
	    	    // show the selected child in bold
	    	    if (position == (int)selectedChildIndex.get(selectedParentIndex)){
	    	    	textView.setTypeface(null, Typeface.BOLD);
	    	    }
	    	    else {
	    	    	textView.setTypeface(null, Typeface.NORMAL);
	    	    }
	    	      return textView;
	    	  }
	    	};
	   
	    childListUIObj.setAdapter(adapterTemp);

	   // Replaces any earlier listener, so it always writes to the category selected at the time
	   // of the click.
	   childListUIObj.setOnItemClickListener(new AdapterView.OnItemClickListener(){
         @Override
         public void onItemClick(AdapterView<?> parent, final View view,
            int position, long id) {
	      // reset previously selected child's style
	      // store this new position
	    	int childInd = (Integer)selectedChildIndex.get(selectedParentIndex);
	    	// Same visible-rows rule as above: a row that has scrolled away gives null, and so
	    	// does the -1 case.
	    	View prevView = childListUIObj.getChildAt(childInd - childListUIObj.getFirstVisiblePosition());
	    	if(prevView != null)  // the previously selected row may not be available
	    		((TextView) prevView).setTypeface(null, Typeface.NORMAL);
	    	selectedChildIndex.set(selectedParentIndex, position);
	    	((TextView) view).setTypeface(null, Typeface.BOLD);
	    	
	    	// Must run after the child index is stored, because it reads that index to find the
	    	// chosen child.
	    	updateUserSearchedParams();

         }
        });    	
       
	}
	
}
