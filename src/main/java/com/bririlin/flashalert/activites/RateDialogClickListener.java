/*
 * Handles the rate dialog's yes button: it saves rate_key, opens the store page for the running
 * package, then dismisses the dialog and finishes MainActivity, so the user leaves the app.
 */
package com.bririlin.flashalert.activites;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The rate dialog's yes button: records the rating, opens the store page and closes the dialog and
 * MainActivity.
 */
class RateDialogClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	private final Dialog dialog;
	
	RateDialogClickListener(MainActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The key MainActivity.onCreate reads into rated, so the next back press no longer asks.
		activity.preferences.setBoolean("rate_key", true);
		// The link is built from getPackageName(), so it always points at the installed package's
		// own page.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		activity.startActivity(it);
		dialog.dismiss();
		activity.finish();
	}
	
}
