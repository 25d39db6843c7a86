/*
 * Backs a list with a Vector of BlockedGroup models. The count and the items are read straight
 * from the vector, and each item id is its position. The vector is kept by reference, so
 * setNumbers or changes to the vector take effect when the list next redraws. A null vector makes
 * getCount throw a NullPointerException.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.BlockedGroupListItemView;
import com.eldevex.common.model.BlockedGroup;

import java.util.Vector;

public class BlockedGroupAdapter extends BaseAdapter{

    private Vector<BlockedGroup> numbers;
    private Context context;

    public BlockedGroupAdapter(Context context, Vector<BlockedGroup> numbers){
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
     * Every call builds a new BlockedGroupListItemView and ignores convertView, so rows are never
     * recycled.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
            BlockedGroup number = getNumbers().elementAt(index);
            return new BlockedGroupListItemView(getContext(), number);
    }

    public void setNumbers(Vector<BlockedGroup> numbers){
            this.numbers = numbers;
    }

    public Vector<BlockedGroup> getNumbers(){
            return numbers;
    }

    public void setContext(Context context){
            this.context = context;
    }

    public Context getContext(){
            return context;
    }
}
