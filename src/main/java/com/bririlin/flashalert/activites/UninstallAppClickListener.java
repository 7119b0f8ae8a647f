/*
 * Calls the activity's uninstallApp with the index given at construction, then dismisses the
 * dialog that was passed in.
 */
package com.bririlin.flashalert.activites;

import android.app.Dialog;
import android.view.View;

class UninstallAppClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	private final int appIndex;
	private final Dialog dialog;
	
	UninstallAppClickListener(MainActivity activity, int ai, Dialog dialog){
		this.activity = activity;
		this.appIndex = ai;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		activity.uninstallApp(appIndex);
		dialog.dismiss();
	}
	
}
