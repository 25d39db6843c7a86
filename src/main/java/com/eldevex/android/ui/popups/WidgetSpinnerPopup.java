/*
 * Lets the user choose which of four actions the home-screen widget performs, through a spinner of
 * icon-and-name rows. The spinner opens on the saved widget preference. Each selection saves the
 * matching preference and broadcasts an update to EldeVexAppWidgetProvider so that the widgets
 * redraw. The shouldSelect flag keeps the popup open through the spinner's first selection report
 * and closes it on the next one.
 */
package com.eldevex.android.ui.popups;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.eldevex.android.R;
import com.eldevex.android.adapter.WidgetActionAdapter;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.preference.Preferences;
import com.eldevex.android.widgets.EldeVexAppWidgetProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.obtebex.android.activity.ObtebexActivity;

public class WidgetSpinnerPopup extends ObtebexActivity
{
	private static final String[] SPINNER_CHOICES = new String[]{ "", "", "", ""};
	/**
	 * False until the listener's first call, which only sets it; the second call sees true and
	 * finishes the activity.
	 */
	private boolean shouldSelect;
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setContentView(R.layout.widget_spinner_popup);
		initialize();
		
	}
	
	private void initialize()
	{
		// Row order here is the position order: indexes 0 to 3 must stay in step with the
		// preference list passed to setSelection and with the branches in onItemSelected, or a
		// choice saves the wrong preference.
		ArrayList<HashMap<String, Object>> waMapList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
		
		tempHashMap.put("Icon", R.drawable.book);
		tempHashMap.put("Name", "Directory Assistance");
		waMapList.add(tempHashMap);
		
		tempHashMap = new HashMap<String, Object>();
		tempHashMap.put("Icon", R.drawable.complaint_action);
		tempHashMap.put("Name", "Complaint");
		waMapList.add(tempHashMap);
		
		tempHashMap = new HashMap<String, Object>();
		tempHashMap.put("Icon", R.drawable.block_action);
		tempHashMap.put("Name", "Block Number");
		waMapList.add(tempHashMap);
		
		tempHashMap = new HashMap<String, Object>();
		tempHashMap.put("Icon", R.drawable.lookup_action); 
		tempHashMap.put("Name", "Lookup");
		waMapList.add(tempHashMap);
		
		Spinner categorySpinner = (Spinner) getView(R.id.widget_category_spinner);

		
		// Each map gives the adapter an Icon drawable id and a Name label.
		WidgetActionAdapter categorySpinnerAdapter = new WidgetActionAdapter(getApplicationContext(), waMapList);

		categorySpinner.setAdapter(categorySpinnerAdapter);
		// Opens on the current choice, so that the spinner's first report keeps it.
		categorySpinner.setSelection(Arrays.asList(Preferences.WIDGET_PREFERENCE_DA, Preferences.WIDGET_PREFERENCE_COMPLAINT,
				Preferences.WIDGET_PREFERENCE_BLOCK, Preferences.WIDGET_PREFERENCE_LOOKUP).indexOf(PreferenceService.getWidgetPreference(getApplicationContext())));
		
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// A position outside 0 to 3 saves nothing, but it still broadcasts the update and goes
			// through the close logic.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				//Directory Assistance
				if(position == 0)
					PreferenceService.setWidgetPreference(Preferences.WIDGET_PREFERENCE_DA, getApplicationContext());
				//Complaint
				else if(position == 1)
					PreferenceService.setWidgetPreference(Preferences.WIDGET_PREFERENCE_COMPLAINT, getApplicationContext());				
				//Block
				else if(position == 2)
					PreferenceService.setWidgetPreference(Preferences.WIDGET_PREFERENCE_BLOCK, getApplicationContext());
				//Lookup
				else if(position == 3)
					PreferenceService.setWidgetPreference(Preferences.WIDGET_PREFERENCE_LOOKUP, getApplicationContext());
				
				// After the preference is saved, send APPWIDGET_UPDATE with the widgets' ids to
				// the provider, so that it redraws them with the new choice.
		        ComponentName thisWidget = new ComponentName(WidgetSpinnerPopup.this, EldeVexAppWidgetProvider.class);
		        AppWidgetManager manager = AppWidgetManager.getInstance(WidgetSpinnerPopup.this);
		        Intent updateIntent = new Intent(WidgetSpinnerPopup.this, EldeVexAppWidgetProvider.class);
		        updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
		        // The ids come from the AppWidgetManager for every placed instance of this
		        // provider; with none placed the array is empty.
		        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(thisWidget));
		        sendBroadcast(updateIntent);
				
		        // The first selection event is ignored; a later one closes the popup
		        if(shouldSelect())
		        	finish();
		        else
		        	setShouldSelect(true);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
			
		});
		
	}
	
	private void setShouldSelect(boolean sS)
	{
		this.shouldSelect = sS;
	}
	
	private boolean shouldSelect()
	{
		return this.shouldSelect;
	}

}
