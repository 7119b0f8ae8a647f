/*
 * Dismisses the dialog given at construction whenever the bound view is clicked, and leaves the
 * activity open.
 */
package com.bririlin.flashalert.activites;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	private final Dialog dialog;
	
	DismissDialogClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
