package com.eldevex.android.ui.smartblock;

import android.os.Bundle;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.SmartBlockAdapter;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.SmartBlockNumber;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The {@code SmartBlockListActivity} primary function is to retrieve and display the smart block phone numbers in a scrollable list.  
 *
 */
public class SmartBlockListActivity extends AbstractActivity {
	
	private static Logger log = LoggerFactory.getLogger(SmartBlockListActivity.class);
	
	private ListView smartBlockList;
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.smart_block_list);
		
		initializSmartBlockList();
	}
	
	/**
	 * Loads the latest available smart block list.
	 */
	private void initializSmartBlockList(){
		log.info("initializing SmartBlock list");
		
		ListView smartBlockList = (ListView) getView(R.id.smart_block_list);
		
		//Set sorted smart block numbers into the list view
		TreeSet<SmartBlockNumber> sortedList = new TreeSet<SmartBlockNumber>(new SmartBlockRankComparator());
		sortedList.addAll(SmartBlockStore.instance().loadAll());
		
		Vector<SmartBlockNumber> smartBlockVector = new Vector<SmartBlockNumber>();
		// Copies the numbers in the set's sorted order, which the adapter then shows.
		smartBlockVector.addAll(sortedList);
		smartBlockList.setAdapter(new SmartBlockAdapter(this,smartBlockVector));
		smartBlockList.invalidate();
		
		setSmartBlockList(smartBlockList);
	}
	
	/**
	 * Re-loads/refreshes the smart block list view
	 */
	public void refresh(){
		// The list view may only be touched on the UI thread, so this can be called from any
		// thread.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				initializSmartBlockList();
			}
		});
	}
	
	private void setSmartBlockList(ListView smartBlockList){
		this.smartBlockList = smartBlockList;
	}
	
	private ListView getSmartBlockList(){
		return smartBlockList;
	}
	
	/**
	 * The compare function used to initialy sort the SmartBlock phone numbers
	 * based on how many users have currently blocked them.
	 */
	private final class SmartBlockRankComparator implements Comparator<SmartBlockNumber>{		
		/**
		 * Sorts by users-blocking count, highest first, so "12" comes before "3". Ties return 1
		 * and never 0, so the TreeSet keeps every number instead of dropping equal counts as
		 * duplicates.
		 */
		public int compare(SmartBlockNumber number1, SmartBlockNumber number2){
			
			int returnValue = 0;
			// A null or non-numeric count throws here and stops the whole list from loading.
			double entry1 = Double.parseDouble(number1.getNumUsersBlocking());
			double entry2 = Double.parseDouble(number2.getNumUsersBlocking());
											
			if(entry1 < entry2)
				returnValue = 1;
			else if(entry1 > entry2)
				returnValue = -1;
			else
				returnValue = 1;
					
			return returnValue;
		}
	}

}
