/*
 * Sets MainActivity's backPressedOnce flag back to false each time it runs.
 */
package com.bririlin.flashalert.activites;

class ClearOverlayFlagRunnable implements Runnable{
	
	final MainActivity activity;
	
	ClearOverlayFlagRunnable(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressedOnce = false;
	}
	
}
