/*
 * Wraps one SharedPreferences file as a process-wide singleton with typed getters and setters for
 * alert settings. getInstance creates the object on first use, and the constructor opens the file
 * named by KEY_DATA and makes one Editor that every setter reuses. Each setter puts a single value
 * and commits at once, and most getters return a fixed default when the key is absent. The app
 * list is kept as one JSON string, written with Gson and read back through
 * ApplicationInfoListType.
 */
package com.bririlin.flashalert.ultis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharePreferenceUtils {
	/**
	 * Null until the first getInstance call, then kept for the life of the process.
	 */
	private static SharePreferenceUtils instance;
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@SuppressWarnings("deprecation")
	private SharePreferenceUtils(Context context) {
		this.context = context;
		// Below API 11 the multi-process flag is left out; from API 11 on, MODE_MULTI_PROCESS asks
		// Android to reload the file when another process has changed it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			preferences = context.getSharedPreferences(
					SharePreferenceConstant.KEY_DATA, Context.MODE_PRIVATE);
		} else {
			preferences = context.getSharedPreferences(
					SharePreferenceConstant.KEY_DATA,
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
		// One Editor serves all later writes; because each setter commits right after its put, no
		// pending edits are left between calls.
		editor = preferences.edit();
	}

	/**
	 * Only the Context from the first call is kept; contexts passed on later calls are not used.
	 */
	public static SharePreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharePreferenceUtils(context);
		}
		return instance;
	}

	/* Flash short */
	public void setCallOnLength(int millis) {
		editor.putInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, millis);
		editor.commit();
	}

	/**
	 * Falls back to 500 ms when nothing is stored, the same default the other three length getters
	 * use.
	 */
	public int getCallOnLength() {
		return preferences.getInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH,
				500);
	}

	public void setCallOffLength(int millis) {
		editor.putInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, millis);
		editor.commit();
	}

	public int getCallOffLength() {
		return preferences.getInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH,
				500);
	}

	public void setSMSOnLength(int millis) {
		editor.putInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, millis);
		editor.commit();
	}

	public int getSMSOnLength() {
		return preferences
				.getInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500);
	}

	public void setSMSOffLength(int millis) {
		editor.putInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, millis);
		editor.commit();
	}

	public int getSMSOffLength() {
		return preferences
				.getInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);
	}

	/* setting mode */
	public void setNormalMode(boolean isNormalMode) {
		editor.putBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, isNormalMode);
		editor.commit();
	}

	/**
	 * All three mode flags read as true when never set, so with no stored values every mode
	 * reports enabled.
	 */
	public boolean isNormalMode() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_NORMAL_MODE,
				true);
	}

	public void setSilentMode(boolean isSilenceMode) {
		editor.putBoolean(SharePreferenceConstant.KEY_SILENT_MODE,
				isSilenceMode);
		editor.commit();
	}

	public boolean isSilentMode() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_SILENT_MODE,
				true);
	}

	public void setVibrateMode(boolean isVibrateMode) {
		editor.putBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE,
				isVibrateMode);
		editor.commit();
	}

	public boolean isVibrateMode() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE,
				true);
	}

	/* Enable alerts */
	public void setCall(boolean isCall) {
		editor.putBoolean(SharePreferenceConstant.KEY_CALL, isCall);
		editor.commit();
	}

	public boolean isCall() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_CALL, true);
	}

	public void setSMS(boolean isSMS) {
		editor.putBoolean(SharePreferenceConstant.KEY_SMS, isSMS);
		editor.commit();
	}

	public boolean isSMS() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_SMS, true);
	}

	public void setFlashOnOff(boolean isFlash) {
		Log.d("TEST", "set on off: " + isFlash);
		editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, isFlash);
		editor.commit();
	}

	public boolean isFlashOnOff() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_FLASH_ALERT,
				true);
	}

	public void setTimes(int times) {
		editor.putInt(SharePreferenceConstant.KEY_TIME, times);
		editor.commit();
	}

	/**
	 * Defaults to 3 when no count has been saved.
	 */
	public int getTimes() {
		return preferences.getInt(SharePreferenceConstant.KEY_TIME, 3);
	}

	public int getBattery() {
		return preferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);
	}

	public void setBattery(int battery) {
		editor.putInt(SharePreferenceConstant.KEY_BATTERY, battery);
		editor.commit();
	}

	public void setDNDStartTime(int time) {
		editor.putInt(SharePreferenceConstant.KEY_DND_START, time);
		editor.commit();
	}

	public int getDNDStartTime() {
		return preferences.getInt(SharePreferenceConstant.KEY_DND_START, 0);
	}

	public void setDNDStopTime(int time) {
		editor.putInt(SharePreferenceConstant.KEY_DND_STOP, time);
		editor.commit();
	}

	public int getDNDStopTime() {
		return preferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);
	}

	public void setDNDOnOff(boolean isOnOff) {
		editor.putBoolean(SharePreferenceConstant.KEY_DND, isOnOff);
		editor.commit();
	}

	/**
	 * Unlike the call, SMS and flash switches, this one defaults to false.
	 */
	public boolean isDNDOnOff() {
		return preferences.getBoolean(SharePreferenceConstant.KEY_DND, false);
	}

	/**
	 * Generic write for any boolean key, committed at once like the typed setters.
	 */
	public void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * The second argument is the default returned when the key is absent, not a value to store.
	 */
	public boolean getBoolean(String key, boolean value) {
		return preferences.getBoolean(key, value);
	}

	/**
	 * Replaces the whole saved list with its JSON form; single entries cannot be updated on their
	 * own.
	 */
	public void saveAppList(ArrayList<ApplicationInfo> apps) {
		editor.putString(SharePreferenceConstant.KEY_APPS_LIST,
				new Gson().toJson(apps));
		editor.commit();
	}

	/**
	 * Returns a new empty list when no JSON has been saved; otherwise Gson builds the list from
	 * the stored string.
	 */
	public ArrayList<ApplicationInfo> getAppList() {
		ArrayList<ApplicationInfo> listApps = new ArrayList<ApplicationInfo>();
		// The TypeToken subclass keeps the ArrayList<ApplicationInfo> element type that erasure
		// would otherwise lose, so Gson builds ApplicationInfo objects.
		Type type = new ApplicationInfoListType().getType();
		String json = preferences
				.getString(SharePreferenceConstant.KEY_APPS_LIST, null);
		if (json != null) {
			listApps = new Gson().fromJson(json, type);
		}
		return listApps;
	}
}
