/*
 * Flashes when a text message arrives, if all of these hold: the flash and SMS switches are on,
 * the DND window does not cover the current time, alerts are enabled for the current ringer mode,
 * and the battery is above the stored threshold. It uses the SMS on/off lengths and the stored
 * repeat count. It starts no screen-off service.
 */
package com.bririlin.flashalert.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

import java.util.Calendar;

public class SMSEvent extends BroadcastReceiver {

	public static final String TAG = "Broadcast_Headset";
	private SharePreferenceUtils preferences;
	private int batteryLevel;
	private FlashManager flashManager;

	/**
	 * Same computation as the call receiver: a percentage from the sticky battery broadcast, or 50
	 * when the extras are missing.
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
	public void onReceive(Context context, Intent intent) {
		preferences = SharePreferenceUtils.getInstance(context);
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		String intentAction = intent.getAction();
		if (intentAction.equals("android.provider.Telephony.SMS_RECEIVED")) {
			// The preference switches are checked first, so the clock, battery and ringer mode are
			// read only when SMS alerts could fire.
			if (preferences.isFlashOnOff() && preferences.isSMS()) {
				Calendar cal = Calendar.getInstance();
				// With DND from 2300 to 0600, endTime is 3000. At 05:00, currentTime becomes 2900,
				// inside the window. At 07:00 it becomes 3100, outside, so the flash may start.
				int currentTime = cal.get(Calendar.HOUR_OF_DAY) * 100
						+ cal.get(Calendar.MINUTE);
				int startTime = preferences.getDNDStartTime();
				int endTime = preferences.getDNDStopTime();
				if (endTime < startTime)
					endTime += 2400;
				if (currentTime < startTime)
					currentTime += 2400;

				// The flash proceeds when DND is off, or when the adjusted time falls outside
				// start to end.
				if (!preferences.isDNDOnOff()
						|| currentTime < startTime || currentTime >= endTime) {

					batteryLevel = getBatteryLevel(context);

					boolean startFlash = false;
					switch (audioManager.getRingerMode()) {
					case AudioManager.RINGER_MODE_SILENT:
						if (preferences.isSilentMode()) {
							Log.d("TEST", "Silent");
							startFlash = true;
						}
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						if (preferences.isVibrateMode()) {
							Log.d("TEST", "Vibrate");
							startFlash = true;
						}
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						if (preferences.isNormalMode()) {
							Log.d("TEST", "Normal");
							startFlash = true;
						}
						break;
					}

					// The battery check is strict, as in the call path. getTimes is passed where
					// the call path passes 0.
					if (startFlash && batteryLevel > preferences.getBattery()) {
						Log.d("TEST", "Start Flash SMS");
						flashManager = FlashManager.getInstance(
								preferences.getSMSOnLength(),
								preferences.getSMSOffLength(),
								preferences.getTimes(), false);
						new Thread(flashManager).start();
					}
				}
			}
		}
	}
}
