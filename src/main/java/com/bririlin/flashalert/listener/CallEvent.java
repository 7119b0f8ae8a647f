/*
 * Reacts to two broadcasts. On a phone state change it samples the battery and registers a
 * CallStateListener, which later reads this receiver's fields (preferences, audio and telephony
 * managers, battery level, flash manager). On a volume change it stops the current flash.
 * onReceive must fill those fields before the listener is created, because the listener uses them
 * directly.
 */
package com.bririlin.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.service.StopFlashService;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

public class CallEvent extends BroadcastReceiver {
	public static final String TAG = "Broadcast_Headset";

	SharePreferenceUtils preferences;
	AudioManager audioManager;
	TelephonyManager telephony;
	FlashManager flashManager;
	int batteryLevel;
	private Context context;

	/**
	 * Does nothing until onReceive has stored a context. The listener calls this pair to start and
	 * stop the screen-off service around a ringing-call flash.
	 */
	final void startStopFlashService() {
		if (this.context != null)
			this.context.startService(new Intent(this.context,
					StopFlashService.class));
	}

	final void stopStopFlashService() {
		if (this.context != null)
			this.context.stopService(new Intent(this.context,
					StopFlashService.class));
	}

	/**
	 * Reads the sticky battery broadcast without registering a receiver and converts it to a
	 * percentage. For example, level 45 of scale 100 gives 45. If either extra is missing, the
	 * result falls back to 50.
	 */
	public int getBatteryLevel(Context context) {
		Intent batteryIntent = context.getApplicationContext()
				.registerReceiver(null,
						new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		int rawlevel = batteryIntent.getIntExtra("level", -1);
		int scale = batteryIntent.getIntExtra("scale", -1);

		int level = 50;

		Log.d("TEST", "Get battery " + rawlevel + " / " + scale);

		if (rawlevel != -1 && scale != -1) {
			level = (int) ((float) rawlevel / (float) scale * 100.0f);
		}
		return level;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		preferences = SharePreferenceUtils.getInstance(ctx);
		this.context = ctx;
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		String intentAction = intent.getAction();

		if (intentAction.equals("android.intent.action.PHONE_STATE")) {
			// The level is captured at broadcast time; the listener compares this stored value
			// with the threshold when the phone rings.
			batteryLevel = getBatteryLevel(ctx);
			Log.d("TEST", "PHONE batery: " + batteryLevel + " "
					+ preferences.getBattery());
			telephony = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Each PHONE_STATE broadcast registers a fresh listener bound to this receiver, and
			// that listener unregisters itself on idle.
			telephony.listen(new CallStateListener(this),
					PhoneStateListener.LISTEN_CALL_STATE);
		} else if (intentAction
				.equals("android.media.VOLUME_CHANGED_ACTION")) {
			Log.d("TEST", "Volume Press STOP FLASH");
			flashManager = FlashManager.getInstance();
			// A volume key press stops the flash unless the FlashManager reports normal mode.
			if (!flashManager.isNormalMode()) {
				flashManager.stop();
			}
		}

	}
}
