/*
 * Writes a message to the Android log at debug level under the tag TEST, whatever the method name
 * suggests.
 */
package com.bririlin.flashalert.ultis;

import android.util.Log;

public class Logcat {
	public static void v(String str){
		Log.d("TEST", str);
	}
}
