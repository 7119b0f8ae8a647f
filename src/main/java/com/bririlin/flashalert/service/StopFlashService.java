/*
 * Started service that holds a runtime-registered ScreenOffEvent receiver for screen-off
 * broadcasts while a call flash runs. The call listener starts it on ringing and stops it on idle,
 * or on off-hook when the flash is still running.
 */
package com.bririlin.flashalert.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bririlin.flashalert.listener.ScreenOffEvent;
import com.bririlin.flashalert.ultis.Logcat;

public class StopFlashService extends Service {

	private BroadcastReceiver screenOffReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logcat.v("Start Stop Flash Service");
		// register receiver that handles screen off event
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffEvent();
		// Screen-off broadcasts reach only receivers registered in code, so this receiver lives
		// exactly as long as the service.
		registerReceiver(screenOffReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logcat.v("onStartCommand Stop Flash Service");
		// Returns the default start mode. Repeat starts do not register again, because onCreate
		// runs once per instance.
		return super.onStartCommand(intent, flags, startId);
	}

}
