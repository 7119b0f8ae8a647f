/*
 * Notification listener that flashes when any package in the stored app list posts a notification.
 * The ringer-mode, DND, flash-switch and battery checks are the same as in the accessibility
 * service, and the flash uses the SMS on/off lengths and repeat count on a new thread. onBind
 * loads preferences and the list into static fields, which onNotificationPosted then reads. Other
 * code edits the list through addAppList and removeAppList and reads isActive.
 */
package com.bririlin.flashalert.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;
import com.bririlin.flashalert.ultis.Logcat;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

@SuppressLint("NewApi")
public class NotificationService extends NotificationListenerService {

	/**
	 * Static and replaced on each onBind; null before the first bind.
	 */
	public static ArrayList<ApplicationInfo> appList;
	/**
	 * Static because onBind sets it and onNotificationPosted reads it.
	 */
	private static SharePreferenceUtils preferences;
	private FlashManager flashManager;
	private AudioManager audioManager;
	private static boolean active = false;

	/**
	 * Ignored while appList is null. There is no duplicate check, so an app listed twice starts
	 * two flashes per notification.
	 */
	public static void addAppList(ApplicationInfoToShow infoToShow) {
		if (appList != null){
			appList.add(infoToShow.toApplicationInfo());
			Log.e("TEST", "Add applist: " + appList.size());
		}
	}
	
	public static boolean isActive(){
		return active;
	}

	/**
	 * Removal uses List.remove, so it depends on ApplicationInfo's equals.
	 */
	public static void removeAppList(ApplicationInfoToShow infoToShow) {
		if (appList != null){
			appList.remove(infoToShow.toApplicationInfo());
			Log.e("TEST", "Remove applist: " + appList.size());
		}
	}
	
	public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int rawlevel = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        
        int level = 50;
        
        Log.d("TEST", "Get battery " + rawlevel + " / " + scale);

        if (rawlevel != -1 && scale != -1) {
            level = (int) ((float)rawlevel / (float)scale * 100.0f);
        }
        return level;
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		// This is the only place the list and preferences are loaded; onRebind keeps the static
		// values already set.
		active = true;
		preferences = SharePreferenceUtils.getInstance(this);
		appList = preferences.getAppList();
		Logcat.v("Get app list onBind: " + appList.size());
		return super.onBind(intent);
	}

	@Override
	public void onDestroy() {
		active = false;
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String packageName = sbn.getPackageName().toString();
		Log.d("TEST", "Noti from " + packageName);
		for (ListIterator<ApplicationInfo> iterator = appList.listIterator(); iterator
				.hasNext();) {
			// Matching is by package name only, and each matching entry starts a flash.
			if (packageName.equals(iterator.next().getPackageName())) {
				audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				boolean startFlash = false;
				switch(audioManager.getRingerMode()){
					case AudioManager.RINGER_MODE_SILENT:
						if (preferences.isSilentMode())
							startFlash = true;
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						if (preferences.isVibrateMode())
							startFlash = true;
						break;
					case AudioManager.RINGER_MODE_NORMAL:
						if (preferences.isNormalMode())
							startFlash = true;
						break;
				}
				
				Calendar cal = Calendar.getInstance();
				// Example: with DND from 0000 to 0800, endTime stays 800. At 07:59, currentTime
				// 759 is inside the window, so the loop breaks. At 08:00, 800 is outside.
				int currentTime = cal.get(Calendar.HOUR_OF_DAY)*100 + cal.get(Calendar.MINUTE);
				int startTime = preferences.getDNDStartTime();
				int endTime = preferences.getDNDStopTime();
				if (endTime < startTime)
					endTime += 2400;
				if (currentTime < startTime)
					currentTime += 2400;
				
				if (!preferences.isDNDOnOff() || (preferences.isDNDOnOff() && 
						(currentTime < startTime || currentTime >= endTime))){
					if (startFlash == true
							&& preferences.isFlashOnOff()
							&& getBatteryLevel(this) > preferences.getBattery()) {
							flashManager = FlashManager.getInstance(
									preferences.getSMSOnLength(),
									preferences.getSMSOffLength(),
									preferences.getTimes(), false);
							new Thread(flashManager).start();
					}
				} else {
					// Breaking out ends handling of this notification, since nothing follows the
					// loop.
					break;
				}
			}
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {

	}

	@Override
	public void onRebind(Intent intent) {
		active = true;
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		active = false;
		return super.onUnbind(intent);
	}
}
