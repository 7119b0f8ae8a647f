/*
 * Collects the shared string names used by the preference store and by intents: the preferences
 * file name, the per-setting keys that SharePreferenceUtils reads and writes, two intent action
 * names and two intent extra names. Keeping them in one place lets writers and readers agree on
 * each key.
 */
package com.bririlin.flashalert.ultis;

public class SharePreferenceConstant {
	public static final String TAG = "MainActivity";

	/**
	 * Used not as a setting key but as the name of the SharedPreferences file that
	 * SharePreferenceUtils opens.
	 */
	public static final String KEY_DATA = "data1";
	public static final String KEY_BATTERY = "battery";

	/**
	 * Both times are stored as ints and read back as 0 when unset.
	 */
	public static final String KEY_DND_START = "dnd_start";
	public static final String KEY_DND_STOP = "dnd_stop";
	public static final String KEY_DND = "dnd";
	public static final String KEY_NORMAL_MODE = "nomal";
	public static final String KEY_SILENT_MODE = "silent";
	public static final String KEY_VIBRATE_MODE = "vibrate";

	/**
	 * On and off lengths are stored in milliseconds and read back as 500 when unset.
	 */
	public static final String KEY_CALL_ON_LENGTH = "call_on";
	public static final String KEY_CALL_OFF_LENGTH = "call_off";
	public static final String KEY_CALL = "call";

	public static final String KEY_SMS_ON_LENGTH = "sms_on";
	public static final String KEY_SMS_OFF_LENGTH = "sms_off";
	public static final String KEY_SMS = "sms";

	public static final String KEY_FLASH_ALERT = "flash_alert";
	public static final String KEY_TIME = "times";
	/**
	 * Holds the whole app list as one Gson JSON string; after a change to this value, lists saved
	 * under the old key are no longer read and getAppList returns an empty list.
	 */
	public static final String KEY_APPS_LIST = "apps_list_2";

	public static final String KEY_FINISH_SERVICE = "service_finish";

	public static final String KEY_COUNT = "count";
	public static final String KEY_RATE = "rate_me";

	public static final String ACTION_CATCH_NOTIFICATION = "com.mytest.accessibility.CATCH_NOTIFICATION";
	public static final String ACTION_CATCH_TOAST = "com.mytest.accessibility.CATCH_TOAST";

	public static final String EXTRA_MESSAGE = "extra_message";
	public static final String EXTRA_PACKAGE = "extra_package";
}
