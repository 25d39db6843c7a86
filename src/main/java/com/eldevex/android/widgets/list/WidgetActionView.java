/*
 * Shows a widget action as an icon and a name taken from a map. The constructor keeps the map,
 * inflates the item layout as the only child, and initialize reads the "Icon" and "Name" entries
 * into the image and text views.
 */
package com.eldevex.android.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;

import java.util.HashMap;

public class WidgetActionView extends LinearLayout
{
	private View 
		child;
	private HashMap<String, Object>
		widgetAction;
	
	public WidgetActionView(Context context, HashMap<String, Object> action)
	{
		super(context);
		this.setWidgetAction(action);

		final View view = LayoutInflater.from(this.getContext()).inflate(R.layout.widget_action_view, null);
		this.setChild(view);
		
		this.addView(view);
		this.initialize(action);
	}
	
	private void initialize(HashMap<String, Object> action)
	{
		ImageView widgetIcon = (ImageView) this.getChild().findViewById(R.id.widget_icon);
		TextView widgetName = (TextView) this.getChild().findViewById(R.id.widget_name);
		
        // The "Icon" entry must be an Integer resource id. A missing entry throws
        // NullPointerException on unboxing, and any other type throws ClassCastException; "Name"
        // must likewise be a String.
        int iconId = ((Integer)action.get("Icon")).intValue();
        String name = ((String)action.get("Name"));
        
        widgetIcon.setImageResource(iconId);
        widgetName.setText(name);
	}

	private void setWidgetAction(HashMap<String, Object> action)
	{
		this.widgetAction = action;
	}

	private HashMap<String, Object> getWidgetAction()
	{
		return this.widgetAction;
	}

	private void setChild(View child)
	{
		this.child = child;
	}

	private View getChild()
	{
		return this.child;
	}
	
}
