package com.bririlin.flashalert.activites;

import android.view.View;

/**
 * Closes MainActivity when the bound view is tapped.
 */
class FinishActivityClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	FinishActivityClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		
	}
	
}
