/*
 * Builds one search result row. The constructor stores the SearchResult, inflates the item layout
 * as this view's only child, then calls initialize to fill the name, phone and address texts and
 * wire the phone and map buttons. Both click listeners read the stored result when clicked, and
 * the map listener rebuilds the address with getAddress.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.model.SearchResult;

import org.obtebex.android.util.text.Text;

public class SearchResultsView extends LinearLayout
{
	private View
		child;
	
	private SearchResult
		searchResult;
	
	public SearchResultsView(Context context, SearchResult result)
	{
		super(context);
		
		// Must run before initialize, because getAddress reads this field, not the constructor
		// argument.
		this.setSearchResult(result);
		
		final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.search_results_item_view, null);
		
		// Stored before initialize, which finds the text and image views through this.child.
		this.setChild(view);
		this.addView(view);
		
		this.initialize(result);
	}
	
	private void initialize(SearchResult result)
	{
		View view = this.child;
		
		ImageView phoneButton = (ImageView) view.findViewById(R.id.phone_image);
		phoneButton.setOnClickListener(new PhoneClickListener());
		
		ImageView mapButton = (ImageView) view.findViewById(R.id.map_button);
		mapButton.setOnClickListener(new MapClickListener());
		
		view = this.getChild();
		
		TextView resultName = (TextView) view.findViewById(R.id.result_name);
		TextView phoneNumber = (TextView) view.findViewById(R.id.result_phone_number);
		TextView address = (TextView) view.findViewById(R.id.result_address);
		
		String name = result.getName();
		String distanceMi = result.getDistance();
		String phone = result.getPhoneNumber();
		
		// The placeholder is used only when both the name and the given name are empty; otherwise
		// the block below builds the name.
		if(Text.isNull(name) && Text.isNull(result.getGivenName()))
		{
			name = "Name not specified";
		}
		
		// Prefixes the given name unless the name already contains it. For example, name "Smith",
		// given name "Ann" and distance "2.3" show "Ann Smith (2.3 mi)", while the name "Ann
		// Smith" is left unchanged.
		if(!Text.isNull(result.getGivenName()))
		{
			if(Text.isNull(name))
			{
				name = result.getGivenName();
			}
			else if(!name.contains(result.getGivenName()))
			{
				name = result.getGivenName() + " " + name;
			}
		}
		
		resultName.setText(name + " (" + distanceMi + " mi)");
		// Without a number the dial button is hidden, so the placeholder text is never dialed from
		// this row.
		if(Text.isNull(phone))
		{
			phone = "Number not specified";
			phoneButton.setVisibility(View.GONE);
		}
		
		phoneNumber.setText(phone);
		address.setText(this.getAddress());
	}
	
	private String getAddress()
	{
		SearchResult res = this.getSearchResult();
		StringBuffer buffer = new StringBuffer();
		
		// Parts are joined with fixed separators. For example, house "12", street "Oak St", city
		// "Springfield", state "IL" and zip "62701" give "12 Oak St, Springfield, IL 62701".
		if(!Text.isNull(res.getHouse()))
		{
			buffer.append(res.getHouse() + " ");
		}
		
		if(!Text.isNull(res.getStreet()))
		{
			buffer.append(res.getStreet() + ", ");
		}
		
		if(!Text.isNull(res.getCity()))
		{
			buffer.append(res.getCity() + ", ");
		}
		
		if(!Text.isNull(res.getState()))
		{
			buffer.append(res.getState() + " ");
		}
		
		if(!Text.isNull(res.getZipcode()))
		{
			buffer.append(res.getZipcode());
		}
		
		// MapClickListener compares against this exact fallback text, so the two strings must stay
		// equal.
		if(Text.isNull(buffer))
		{
			buffer.append("No address found");
		}
		
		return buffer.toString();
	}
	
	private class PhoneClickListener implements OnClickListener
	{
		public void onClick(View view)
		{
			String phone = getSearchResult().getPhoneNumber();
			
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
  			getContext().startActivity(intent);
		}
	}
	
	private class MapClickListener implements OnClickListener
	{
		public void onClick(View view)
		{
			SearchResult searchResult = getSearchResult();
			
			String address = getAddress();
			String uri;
			
			// Searches by the built address when there is one, otherwise by the result's latitude
			// and longitude.
			if(!Text.isNull(address) && !"No address found".equals(address))
			{
				uri = "geo:0,0?q=" + Uri.encode(address);
			}else
			{
				uri = "geo:0,0?q=" + searchResult.getLatitude() + "," + searchResult.getLongitude();
			}
			
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)); 
			getContext().startActivity(intent); 
		}
	}

	private void setSearchResult(SearchResult searchResult)
	{
		this.searchResult = searchResult;
	}

	private SearchResult getSearchResult()
	{
		return searchResult;
	}

	private void setChild(View child)
	{
		this.child = child;
	}

	private View getChild()
	{
		return child;
	}
}
