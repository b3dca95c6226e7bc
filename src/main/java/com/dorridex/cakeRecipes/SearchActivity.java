/*
 * Runs the search screen: onCreate wires the keyword field and button and, when advanced search is
 * on, asks for the filter groups, and every answer of the data manager comes back to
 * onTaskCompleted, switched on its data type. Filter groups build searchAdapter, suggestions fill
 * the keyword dropdown, and results start the results screen. search() builds the request from the
 * trimmed keyword plus whatever filters searchAdapter holds, and shows a progress dialog that only
 * the SEARCH_RESULTS answer closes. The keyword field of the class keeps the searched text for the
 * results title.
 */
package com.dorridex.cakeRecipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorridex.datamanager.AsyncTaskListner;
import com.dorridex.datamanager.DataManager;
import com.dorridex.datamanager.Object_Vods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Keyword search with suggestions while typing and, when the service turns advanced search on,
 * the "Browse Recipes" filters of SearchAdapter. Results open in SearchResultsActivity.
 */
public class SearchActivity extends Activity implements AsyncTaskListner {

	/** SearchAdapter takes its inflater from this, so it is set before an adapter is built. */
	public static Context actvityCtx = null;
	/**
	 * Null until a non-null SEARCH_CATS answer arrives; until then search() sends the keyword
	 * alone.
	 */
	private SearchAdapter searchAdapter = null;
	private AutoCompleteTextView keywordView = null;
	/**
	 * Set only by search(), so the results title shows the text searched even if the field was
	 * edited while the request ran.
	 */
	private String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		actvityCtx = this;

		keywordView = (AutoCompleteTextView) findViewById(R.id.searchKeyword);
		keywordView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each non-blank change asks for suggestions; whitespace-only text asks nothing.
				// The text is trimmed and URL-encoded, so "choc cake " is sent as "choc+cake".
				if (s.toString().trim().length() > 0)
					GlobalObject.dataManagerObj.getData(GlobalObject.SUGGESTION_URL + encode(s.toString().trim()), DataManager.SEARCH_SUGGESTIONS, SearchActivity.this);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		// showadvancedsearch comes from the settings of the root answer; when it is off, no
		// filters are fetched and searchAdapter stays null.
		if (GlobalObject.showadvancedsearch)
			GlobalObject.dataManagerObj.getData(GlobalObject.SEARCH_CAT_URL + GlobalObject.deviceId, DataManager.SEARCH_CATS, this);
	}

	private void search() {
		keyword = keywordView.getText().toString().trim();
		// A blank keyword shows the error and fetches nothing, whatever filters are chosen.
		if (keyword.length() == 0) {
			Utilities.showErrorMsg(Utilities.EMPTY_SEARCHSTR, this);
			return;
		}

		String url = GlobalObject.SEARCH_URL + encode(keyword);
		if (searchAdapter != null) {
			// The producer filter goes by its own name, the other chosen filters as one list.
			ArrayList options = searchAdapter.getUserSelectedOptions();
			String categories = "";
			// Null entries are skipped. With options ["7", null, "12", "3"] and producer position
			// 2, the loop adds "&producer=12" and builds categories "7,3", giving
			// "...&producer=12&categories=7,3".
			for (int i = 0; i < options.size(); i++) {
				if (options.get(i) == null)
					continue;
				if (i == searchAdapter.getProducerPos())
					url += "&producer=" + options.get(i);
				else
					categories += (categories.length() == 0 ? "" : ",") + options.get(i);
			}
			// No categories parameter is added when the only choice is the producer or nothing is
			// chosen.
			if (categories.length() > 0)
				url += "&categories=" + categories;
		}

		Utilities.showProgressDialog("", "Please Wait", this);
		GlobalObject.dataManagerObj.getData(url, DataManager.SEARCH_RESULTS, this);
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the fallback to the raw text is not
	 * expected to run.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	@Override
	public void onTaskCompleted(int dataType, Object data, Object viewObj, ViewGroup parent) {
		switch (dataType) {
		case DataManager.SEARCH_CATS:
			// A null answer leaves searchAdapter null, so later searches go without filters.
			if (data != null) {
				final ListView groups = (ListView) findViewById(R.id.searchCategories);
				searchAdapter = new SearchAdapter(data, groups, this);
				groups.setAdapter(searchAdapter);
				groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						searchAdapter.handleClick(parent, view, position, id);
					}
				});
				findViewById(R.id.filterLabel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchAdapter.resetSearchState();
					}
				});
			}
			break;
		case DataManager.SEARCH_SUGGESTIONS:
			if (data != null) {
				// Each answer replaces the previous suggestions; the dropdown opens only while the
				// field has focus.
				keywordView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, (ArrayList<String>) data));
				if (keywordView.hasFocus())
					keywordView.showDropDown();
			}
			break;
		case DataManager.SEARCH_RESULTS:
			// Closed before the null check, so a failed search does not leave the dialog up.
			Utilities.closeProgressDialog();
			if (data == null) {
				Utilities.showErrorMsg(Utilities.SEARCH_ERROR, this);
			} else {
				final Intent resultsIntent = new Intent(getBaseContext(), SearchResultsActivity.class);
				resultsIntent.putExtra("dataObj", (ArrayList<Object_Vods>) data);
				resultsIntent.putExtra("title", "Results for \"" + keyword + "\"");
				startActivity(resultsIntent);
			}
			break;
		default:
			Utilities.logDebug("SearchActivity: onTaskCompleted(): Incorrect data type");
		}
	}
}
