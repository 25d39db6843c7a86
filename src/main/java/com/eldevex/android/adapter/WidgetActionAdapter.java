/*
 * Shows a list of widget actions, each one a map from String keys to Object values. The adapter
 * reads no keys itself and passes the whole map to WidgetActionView, which builds the row. Item
 * ids are positions, and the list is held by reference, so changes to it appear after a refresh.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.WidgetActionView;

import java.util.ArrayList;
import java.util.HashMap;

public class WidgetActionAdapter extends BaseAdapter {
	
	private ArrayList<HashMap<String, Object>> widgetActions;
    private Context context;

    public WidgetActionAdapter(Context context, ArrayList<HashMap<String, Object>> widgetActions){
            this.setWidgetActions(widgetActions);
            this.setContext(context);
    }


    public int getCount() {
            return getWidgetActions().size();
    }

    public Object getItem(int index) {
            return getWidgetActions().get(index);
    }

    public long getItemId(int index) {
    	long itemId = index;
            return itemId;
    }
    /**
     * convertView is not reused, so every call creates a new WidgetActionView. A position past the
     * end throws IndexOutOfBoundsException.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
    		HashMap<String, Object> widgetAction = getWidgetActions().get(index);
            
            return new WidgetActionView(getContext(), widgetAction);
    }

    private void setContext(Context context){
            this.context = context;
    }

    private Context getContext(){
            return context;
    }

	private void setWidgetActions(ArrayList<HashMap<String, Object>> widgetActions) {
		this.widgetActions = widgetActions;
	}

	private ArrayList<HashMap<String, Object>> getWidgetActions() {
		return widgetActions;
	}
}
