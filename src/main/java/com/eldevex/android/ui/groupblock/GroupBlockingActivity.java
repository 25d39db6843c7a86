/*
 * Provides the form for adding a blocked group. On a button press it reads the group number and
 * name and rejects a number that Text.isNull flags with a dialog. Otherwise it saves the group
 * through BlockedGroupsManager, starts the server sync on a separate thread and closes the screen.
 */
package com.eldevex.android.ui.groupblock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.android.R;
import com.eldevex.android.service.block.BlockedGroupsManager;
import com.eldevex.android.service.web.groupBlock.GroupBlockServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.BlockedGroup;

import org.obtebex.android.AlertDialogs;
import org.obtebex.mobile.util.text.Text;

public class GroupBlockingActivity extends AbstractActivity{
	
	protected void onCreate( Bundle savedInstance ){
        super.onCreate( savedInstance );
        
		setContentView(R.layout.group_blocking);
		
		initialize();
	}
	
	private void initialize(){
		
		Button groupBlockButton = (Button)getView(R.id.block_group_button);
		groupBlockButton.setOnClickListener( new View.OnClickListener(){

			public void onClick(View v) {
				
				EditText groupNumberField = (EditText)getView(R.id.block_group_number);
				String groupNumber = groupNumberField.getText().toString();
				
				EditText groupNameField = (EditText)getView(R.id.block_group_name);
				String groupName = groupNameField.getText().toString();
				
				if(Text.isNull(groupNumber)){
					AlertDialogs.inform("Group number must be at least one digit", GroupBlockingActivity.this);
				}else{
					// Only the number is checked, so the name may be empty. The creation time is
					// stamped from the current clock in milliseconds.
					final BlockedGroup blockedGroup = new BlockedGroup(groupNumber,groupName,System.currentTimeMillis());
					BlockedGroupsManager.addBlockedGroup(blockedGroup, GroupBlockingActivity.this);
					new Thread(new Runnable() {
						public void run() {
							GroupBlockServices.invokeGroupBlockSync(blockedGroup, true, GroupBlockingActivity.this);
						}
					}).start();
					
					// finish does not wait for the sync thread; the list screen reloads from the
					// store when it resumes.
					finish();
				}
				
			}
			
		});
	}
}
