/*
 * Handles the manage-apps screen's buttons. The back button finishes the activity with a closing
 * transition, and the accessibility frame opens the notification or accessibility settings screen.
 */
package com.bririlin.flashalert.activites;

import android.view.View;

import com.bririlin.callflash.flashalert.R;

class ManageAppClickListener implements View.OnClickListener{
	
	final ManageAppActivity activity;
	
	ManageAppClickListener(ManageAppActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mas_back_btn:{
				activity.finish();
				activity.overridePendingTransition(0, R.layout.abc_list_menu_item_layout);
			}
			break;
			
			case R.id.mas_open_accessibility:{
				activity.openNotificationSettings();
			}
			break;
		}
	}
	
}
