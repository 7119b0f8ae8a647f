package com.bririlin.flashalert.activites;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog and MainActivity when the bound view is tapped.
 */
class FinishActivityClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	private final Dialog dialog;
	
	FinishActivityClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
		
	}
	
}
