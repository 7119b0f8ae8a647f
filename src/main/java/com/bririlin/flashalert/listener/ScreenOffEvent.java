/*
 * Stops the flash held by FlashManager's singleton whenever this receiver gets a broadcast,
 * logging first. The intent's action and extras are not checked.
 */
package com.bririlin.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.ultis.Logcat;

/**
 * Registered by StopFlashService while a call flashes: turning the screen off stops the flash.
 */
public class ScreenOffEvent extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logcat.v("Screen off STOP FLASH");
		FlashManager.getInstance().stop();
	}
}
