/*
 * Accessibility service that flashes when a notification arrives from a package in the stored app
 * list. onServiceConnected loads preferences and the list and narrows the events delivered.
 * onAccessibilityEvent then applies the ringer-mode, DND, flash-switch and battery checks and
 * starts a flash with the SMS lengths and repeat count. The static appList and active flag let
 * other code edit the list while the service runs, and check via isActive or
 * isAccessibilitySettingsOn whether alerts can work.
 */
package com.bririlin.flashalert.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.datamodel.ApplicationInfoToShow;
import com.bririlin.flashalert.ultis.Logcat;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

public class AccessService extends AccessibilityService {
	
	/**
	 * Static so that other code can change the running service's list. It is null until the
	 * service first connects.
	 */
	public static ArrayList<ApplicationInfo> appList;
	private SharePreferenceUtils preferences;
	private FlashManager flashManager;
	private AudioManager audioManager;
	private final AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
	/**
	 * Set on connect and on each notification event; cleared on unbind and destroy.
	 */
	private static boolean active = false;

	/**
	 * Ignored while appList is null. There is no duplicate check, so an app added twice flashes
	 * once per copy.
	 */
	public static void addAppList(ApplicationInfoToShow infoToShow) {
		if (appList != null){
			appList.add(infoToShow.toApplicationInfo());
			Logcat.v("Add applist: " + appList.size());
		}
	}
	
	/**
	 * Checks the system's secure settings rather than this service's own state. The global
	 * accessibility flag must be 1, and the colon-separated list of enabled services must contain
	 * "package/ClassName" for this service, compared ignoring case. A missing setting leaves
	 * accessibilityEnabled at 0, so the method returns false.
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        final String serviceString = mContext.getApplicationContext().getPackageName() + "/" + AccessService.class.getName();

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("TEST", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("TEST", "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("TEST", "***ACCESSIBILIY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Log.v("TEST", "-------------- > accessabilityService :: " + accessabilityService);
                    if (accessabilityService.equalsIgnoreCase(serviceString)) {
                        Log.v("TEST", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("TEST", "***ACCESSIBILIY IS DISABLED***");
        }

        return false;
    }

	public static boolean isActive() {
		return active;
	}


	/**
	 * List.remove drops the first element equal to the converted info, so removal depends on
	 * ApplicationInfo's equals. It does nothing when there is no match or the list is null.
	 */
	public static void removeAppList(ApplicationInfoToShow infoToShow) {
		if (appList != null){
			appList.remove(infoToShow.toApplicationInfo());
		}
	}
	
	/**
	 * Same percentage as the receivers. registerReceiver with a null receiver just returns the
	 * sticky battery intent.
	 */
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
	public void onAccessibilityEvent(AccessibilityEvent event) {

		int eventType = event.getEventType();

		if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			String packageName = (String) event.getPackageName();
			active = true;
			Parcelable parcelable = event.getParcelableData();
			// Only events whose parcelable data is a Notification are handled; other payloads are
			// ignored.
			if (parcelable instanceof Notification) {
				try {
					Log.d("TEST", "Access from " + packageName);
					ApplicationInfo info;
					// Matching is by package name only, and every matching entry starts its own
					// flash thread.
					for (ListIterator<ApplicationInfo> iterator = appList.listIterator(); iterator
							.hasNext();) {
						info = iterator.next();
						if (packageName.equals(info.getPackageName())) {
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
							
							// Example: with DND from 2200 to 0700, a notification at 23:15 gives
							// currentTime 2315. That is at least 2200 and below 3100, so the event
							// is dropped.
							Calendar cal = Calendar.getInstance();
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
								// When DND covers the current time, the whole event is abandoned,
								// not just this entry.
								return;
							}
						}
					}
				} catch (Exception e) {
					// Any exception from the list walk or the checks is caught and only printed,
					// so it does not propagate out of the callback.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onDestroy() {
		active = false;
		super.onDestroy();
	}

	@Override
	protected void onServiceConnected() {
		active = true;
		preferences = SharePreferenceUtils.getInstance(this);
		// The list is reloaded from preferences on every connect, replacing whatever the static
		// field held before.
		appList = this.preferences.getAppList();
		// Limits delivery to notification state changes. notificationTimeout of 100 is the minimum
		// gap in milliseconds between events of one type.
		serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_HAPTIC;
		serviceInfo.notificationTimeout = 100;
		setServiceInfo(serviceInfo);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		active = false;
		return super.onUnbind(intent);
	}
}
