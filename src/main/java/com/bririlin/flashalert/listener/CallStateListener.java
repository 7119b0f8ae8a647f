/*
 * Turns call state changes into flash decisions, using the CallEvent that registered it for
 * preferences, ringer mode, the battery level sampled at broadcast time and the current
 * FlashManager. Ringing may start the screen-off service and a flash thread. Off-hook stops a
 * flash that is still running. Idle stops the flash and the service, then unregisters.
 */
package com.bririlin.flashalert.listener;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.ultis.Logcat;

import java.util.Calendar;

class CallStateListener extends PhoneStateListener {
	/**
	 * Shared with the receiver. The flashManager stored there on ringing is the one that the
	 * volume handler and the later idle or off-hook states stop.
	 */
	final CallEvent callEvent;

	CallStateListener(CallEvent callEvent) {
		this.callEvent = callEvent;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			// Idle stops any existing flash, running or not, and also stops the screen-off
			// service. It also unregisters this listener; the next PHONE_STATE broadcast
			// registers a new one.
			callEvent.telephony.listen(this, PhoneStateListener.LISTEN_NONE);
			if (callEvent.flashManager != null){
				callEvent.flashManager.stop();
				this.callEvent.stopStopFlashService();
			}
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Answering stops the flash only if it is still running. The listener stays
			// registered, so the later idle state is still seen.
			if (callEvent.flashManager != null && callEvent.flashManager.isRunning()){
				callEvent.flashManager.stop();
				this.callEvent.stopStopFlashService();
			}
				
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			boolean isRing = false;
			// true only when the phone rings in normal mode and normal mode alerts are enabled
			boolean isNormalRing = false;
			boolean startFlash = false;
			// A ringer mode outside these three leaves isRing false, so no flash starts.
			switch (callEvent.audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				isRing = callEvent.preferences.isSilentMode() == true;
				Logcat.v("Phone slient mode");
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				isRing = callEvent.preferences.isVibrateMode() == true;
				Logcat.v("Phone vibrate mode");
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				isRing = callEvent.preferences.isNormalMode() == true;
				isNormalRing = isRing;
				Logcat.v("Phone normal mode");
				break;
			}
			
			Calendar cal = Calendar.getInstance();
			// Times are HHMM integers. With DND from 2200 to 0700, endTime becomes 3100. At 01:30,
			// currentTime becomes 2530, which is inside the window, so there is no flash. At 12:00
			// it becomes 3400, which is outside. Equal start and stop times never block.
			int currentTime = cal.get(Calendar.HOUR_OF_DAY)*100 + cal.get(Calendar.MINUTE);
			int startTime = callEvent.preferences.getDNDStartTime();
			int endTime = callEvent.preferences.getDNDStopTime();
			if (endTime < startTime)
				endTime += 2400;
			if (currentTime < startTime)
				currentTime += 2400;
			
			// This unbraced DND test guards the whole flash-switch block below it.
			if (!callEvent.preferences.isDNDOnOff() || (callEvent.preferences.isDNDOnOff() && 
					(currentTime < startTime || currentTime >= endTime)))
			if (callEvent.preferences.isFlashOnOff()) {
				if (callEvent.preferences.isCall() == true && isRing == true) {
					startFlash = true;
				}

				// The battery must be strictly above the stored threshold. For example, a level of
				// 20 against a threshold of 20 blocks the flash.
				if (startFlash == true
						&& callEvent.batteryLevel > callEvent.preferences
								.getBattery()) {
					// The screen-off service is started alongside the flash; idle stops both
					// again.
					this.callEvent.startStopFlashService();
					callEvent.flashManager = FlashManager.getInstance(
							callEvent.preferences.getCallOnLength(),
							callEvent.preferences.getCallOffLength(), 0,
							isNormalRing);
					new Thread(callEvent.flashManager).start();
				}
			}

			break;
		}
	}
}
