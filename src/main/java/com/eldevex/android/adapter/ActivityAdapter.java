/*
 * Shows a Vector of Activity models in an Android list. The count and the items come straight from
 * the vector, each item id is its position, and getView builds an ActivityListItemView for the
 * row. The vector is held by reference, so changes to it appear after the list is told to refresh.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.ActivityListItemView;
import com.eldevex.common.model.Activity;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityAdapter extends BaseAdapter {
	private static final Logger log = LoggerFactory.getLogger(ActivityAdapter.class);
    private Vector<Activity> numbers;
    private Context context;

    public ActivityAdapter(Context context, Vector<Activity> numbers){
            this.setNumbers(numbers);
            this.setContext(context);
    }


    public int getCount() {
            return getNumbers().size();
    }

    public Object getItem(int index) {
            return getNumbers().elementAt(index);
    }

    public long getItemId(int index) {
    	long itemId = index;
            return itemId;
    }
    /**
     * convertView is ignored, so a new row view is created on every request instead of being
     * reused. An index past the end throws ArrayIndexOutOfBoundsException from elementAt.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
            Activity number = getNumbers().elementAt(index);
            return new ActivityListItemView(getContext(), number);
    }

    public void setNumbers(Vector<Activity> numbers){
            this.numbers = numbers;
    }

    public Vector<Activity> getNumbers(){
            return this.numbers;
    }

    public void setContext(Context context){
            this.context = context;
    }

    public Context getContext(){
            return context;
    }
}
