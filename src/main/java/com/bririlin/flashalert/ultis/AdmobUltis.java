/*
 * Keeps the Activity passed to its constructor in a field, for use by its two public no-argument
 * methods.
 */
package com.bririlin.flashalert.ultis;

import android.app.Activity;

public class AdmobUltis {
	Activity activity;
	public AdmobUltis(Activity activity) {
		this.activity = activity;
	}
	public void loadAdsBanner() {
	}
	public void  displayAdsFull() {
	}
}
