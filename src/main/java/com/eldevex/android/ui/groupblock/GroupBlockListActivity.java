/*
 * Lists the blocked groups held in BlockedGroupsStore. The user can remove a group through a
 * long-press context menu, or open GroupBlockingActivity from the options menu to add one.
 * initializGroupBlockList rebuilds the adapter from the store and re-registers the listeners. It
 * runs on create, on every resume and after each removal, so the list shows the store's contents
 * after each of these. A removal updates the store at once and hands the server sync to
 * GroupBlockServices on a separate thread.
 */
package com.eldevex.android.ui.groupblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.BlockedGroupAdapter;
import com.eldevex.android.service.store.BlockedGroupsStore;
import com.eldevex.android.service.web.groupBlock.GroupBlockServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.android.widgets.list.BlockedGroupListItemView;
import com.eldevex.common.model.BlockedGroup;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupBlockListActivity extends AbstractActivity{

	private final static Logger log = LoggerFactory.getLogger(GroupBlockListActivity.class);
	
	private ListView groupBlockList;
	
	/**
	 * Set by the long-click listener to the list row that was last long-pressed.
	 */
	private BlockedGroupListItemView lastFocusedListItem;

    protected void onCreate( Bundle savedInstance ){
        super.onCreate( savedInstance );
        
	    setContentView( R.layout.group_block_list );

	    initializGroupBlockList();
    }
    
    private void initializGroupBlockList(){
    	 log.info("initializing Group Block list");
    	 
    	 /** Initialize the Group Block List **/
         setGroupBlockList( (ListView)getView(R.id.group_block_list) );
         
         Vector<BlockedGroup> groupList = new Vector<BlockedGroup>();
         // The store's groups are copied into a new Vector, and a new adapter is set on each call,
         // so a reload picks up adds and removals made elsewhere.
         groupList.addAll( BlockedGroupsStore.instance().loadAll() );
         getGroupBlockList().setAdapter( new BlockedGroupAdapter( this, groupList ) );
         
         ListView groupBlockList = (ListView  )getView(R.id.group_block_list);
         groupBlockList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

 			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
 					long id) {
 				BlockedGroupListItemView listItem = (BlockedGroupListItemView)view;
 				
 				setLastFocusedListItem(listItem);
 				
 				// Returning false leaves the long press unconsumed, so the list goes on to open
 				// the context menu.
 				return false;
 			}
         	
         });
         
         groupBlockList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

 			public void onCreateContextMenu(ContextMenu menu, View v,
 					ContextMenu.ContextMenuInfo menuInfo) {
 				MenuInflater inflater = new MenuInflater( GroupBlockListActivity.this );
                inflater.inflate( R.menu.remove_blocked_group, menu );
 			}
        	 
         });
         
    }
    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    	int itemPosition = menuInfo.position;
    	
    	// The row position comes from the context-menu info, and the group at that position is
    	// read from the list's adapter. It is final so the sync thread can use it.
    	final BlockedGroup blockedGroup = (BlockedGroup) getGroupBlockList().getItemAtPosition(itemPosition);
    	
    	if(item.getItemId() == R.id.remove_blocked_group){
			BlockedGroupsStore.instance().remove(blockedGroup.getBlockedGroupNumber());
			// The sync call with false marks a removal and runs off the UI thread. Neither the
			// local removal before it nor the list rebuild after it waits for the sync.
			new Thread(new Runnable() {
				public void run() {
					GroupBlockServices.invokeGroupBlockSync(blockedGroup, false, GroupBlockListActivity.this);
				}
			}).start();
			initializGroupBlockList();
		}
    	
    	return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onPrepareOptionsMenu( Menu menu ){
        boolean result = super.onPrepareOptionsMenu( menu );
        
        // Runs each time the options menu is prepared. The Runnable opens GroupBlockingActivity,
        // and onResume reloads the list when the user comes back.
        addMenuItem(menu, "Add Blocked Group", android.R.drawable.ic_input_add,new Runnable(){
			public void run() {
				Intent intent = new Intent(GroupBlockListActivity.this, GroupBlockingActivity.class);
				GroupBlockListActivity.this.startActivity(intent);
			}
        });
        
        return result;
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	initializGroupBlockList();
    }
    
    private void setGroupBlockList( ListView groupBlockList ){
        this.groupBlockList = groupBlockList;
    }
    
    private ListView getGroupBlockList(){
        return groupBlockList;
    }
    
    private void setLastFocusedListItem( BlockedGroupListItemView lastFocusedListItem ){
        this.lastFocusedListItem = lastFocusedListItem;
    }
    
    private BlockedGroupListItemView getLastFocusedListItem(){
        return lastFocusedListItem;
    }
}
