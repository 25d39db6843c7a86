/*
 * Presents a Vector of BlockedNumber entries in a list. The count and the items come from the
 * vector, each item id is its position, and each row is a new PrivacyListItemView. The vector is
 * held by reference, so setNumbers or changes to the vector appear once the list redraws.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.PrivacyListItemView;
import com.eldevex.common.model.BlockedNumber;

import java.util.Vector;

public class PrivacyListAdapter extends BaseAdapter {
	
    private Vector<BlockedNumber> numbers;
    private Context context;

    public PrivacyListAdapter(Context context, Vector<BlockedNumber> numbers){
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
     * convertView is never reused, so scrolling builds a new view for each row that becomes
     * visible.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
            BlockedNumber number = getNumbers().elementAt(index);
            return new PrivacyListItemView(getContext(), number);
    }

    public void setNumbers(Vector<BlockedNumber> numbers){
            this.numbers = numbers;
    }

    public Vector<BlockedNumber> getNumbers(){
            return this.numbers;
    }

    public void setContext(Context context){
            this.context = context;
    }

    public Context getContext(){
            return context;
    }
}
