/*
 * Backs a list with an ArrayList of SearchResult. The count and the items come from the list, and
 * each item id is its position. The setters are private, so the list can only be swapped by
 * creating a new adapter, but because it is held by reference, changes to its contents still
 * appear on refresh.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.SearchResultsView;
import com.eldevex.common.model.SearchResult;

import java.util.ArrayList;

public class SearchResultsListAdapter extends BaseAdapter{

	private ArrayList<SearchResult> searchResults;
	private Context context;
	
	public SearchResultsListAdapter(Context c, ArrayList<SearchResult> sr){
		setContext(c);
		setSearchResults(sr);
	}
	
	@Override
	public int getCount() {
		return getSearchResults().size();
	}
	
	@Override
	public Object getItem(int position) {
		return getSearchResults().get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return (long)position;
	}
	
	/**
	 * A new SearchResultsView is built for each request and convertView is ignored. A position
	 * past the end throws IndexOutOfBoundsException from get.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResult sr = getSearchResults().get(position);
		
		return new SearchResultsView(getContext(), sr);
	}
	private void setSearchResults(ArrayList<SearchResult> searchResults) {
		this.searchResults = searchResults;
	}
	private ArrayList<SearchResult> getSearchResults() {
		return searchResults;
	}
	private void setContext(Context context) {
		this.context = context;
	}
	private Context getContext() {
		return context;
	}
	


}
