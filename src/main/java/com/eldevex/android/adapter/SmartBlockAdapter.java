/*
 * Shows a Vector of SmartBlockNumber entries as a ranked list. The count and the items come from
 * the vector, and each item id is its position. The rank shown in a row is derived from its
 * position, so reordering the vector reorders the ranks as well.
 */
package com.eldevex.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldevex.android.widgets.list.SmartBlockListItemView;
import com.eldevex.common.model.SmartBlockNumber;

import java.util.Vector;

public class SmartBlockAdapter extends BaseAdapter {
    private Vector<SmartBlockNumber> numbers;
    private Context context;

    public SmartBlockAdapter(Context context, Vector<SmartBlockNumber> numbers){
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
     * With three numbers, position 0 is shown as rank 1 and position 2 as rank 3. A new row view
     * is built each time and convertView is ignored.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
            SmartBlockNumber number = getNumbers().elementAt(index);

            // Items are ranked starting from 1
            return new SmartBlockListItemView(getContext(), number, index + 1);
    }

    public void setNumbers(Vector<SmartBlockNumber> numbers){
            this.numbers = numbers;
    }

    public Vector<SmartBlockNumber> getNumbers(){
            return this.numbers;
    }

    public void setContext(Context context){
            this.context = context;
    }

    public Context getContext(){
            return context;
    }
}
