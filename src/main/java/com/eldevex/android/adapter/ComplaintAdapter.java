/*
 * Shows a Vector of Complaint models in a list. getCount and getItem read the vector directly, and
 * each item id is its position. The vector is held by reference, so later changes appear after the
 * list refreshes. A null vector makes getCount throw a NullPointerException.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.ComplaintListItemView;
import com.eldevex.common.model.Complaint;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplaintAdapter extends BaseAdapter {

	private static final Logger log = LoggerFactory.getLogger(ComplaintAdapter.class);
    private Vector<Complaint> numbers;
    private Context context;

    public ComplaintAdapter(Context context, Vector<Complaint> numbers){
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
     * A new ComplaintListItemView is created for every row, and convertView is not reused. An
     * index outside the vector throws ArrayIndexOutOfBoundsException.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
            Complaint number = getNumbers().elementAt(index);
            return new ComplaintListItemView(getContext(), number);
    }

    public void setNumbers(Vector<Complaint> numbers){
            this.numbers = numbers;
    }

    public Vector<Complaint> getNumbers(){
            return this.numbers;
    }

    public void setContext(Context context){
            this.context = context;
    }

    public Context getContext(){
            return context;
    }
}
