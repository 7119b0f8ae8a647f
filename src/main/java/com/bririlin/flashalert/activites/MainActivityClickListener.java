/*
 * Handles clicks on the main screen, choosing the action by view id. It opens the app picker,
 * shows the call, SMS and battery setting dialogs, and toggles the ring-mode switches. It also
 * opens the store page or a share chooser, and lets the user pick do-not-disturb start and stop
 * times. Setting dialogs are stored in activity.dialog, which lets each handler see whether one is
 * already showing. DND times are kept as hour*100+minute integers: they are decoded here for the
 * picker and encoded again by StartTimeSetListener and StopTimeSetListener.
 */
package com.bririlin.flashalert.activites;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.dialog.BaterySettingDialog;
import com.bririlin.flashalert.dialog.CallSettingDialog;
import com.bririlin.flashalert.dialog.SmsSettingDialog;

class MainActivityClickListener implements View.OnClickListener{
	
	final MainActivity activity;
	
	MainActivityClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			// Both the access switch and the flash settings row open ManageAppActivity.
			case R.id.access_switch:
			case R.id.flash_layout_setting:{
				Intent it = new Intent(activity, ManageAppActivity.class);
				activity.startActivity(it);
				activity.overridePendingTransition(R.layout.abc_expanded_menu_layout, R.layout.abc_list_menu_item_icon);
			}
			break;
			
			case R.id.call_layout_id:{
				// A new dialog is built only when none exists or the last one is no longer
				// showing, so repeated taps do not stack dialogs. The Holo no-action-bar theme is
				// used from Honeycomb on, and theme id 0 before that; the SMS and battery cases
				// follow the same pattern.
				if(activity.dialog == null || activity.dialog.isShowing() == false){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						activity.dialog = new CallSettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
					}else{
						activity.dialog = new CallSettingDialog(activity, 0);
					}
					activity.dialog.show();
				}
			}
			break;
			
			case R.id.sms_layout:{
				if(activity.dialog == null || activity.dialog.isShowing() == false){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						activity.dialog = new SmsSettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
					}else{
						activity.dialog = new SmsSettingDialog(activity, 0);
					}
					activity.dialog.show();
				}
			}
			break;
			
			case R.id.battery_layout:{
				if(activity.dialog == null || activity.dialog.isShowing() == false){
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						activity.dialog = new BaterySettingDialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
					}else{
						activity.dialog = new BaterySettingDialog(activity, 0);
					}
					activity.dialog.show();
				}
			}
			break;
			
			case R.id.normal_layout:{
				// Only the switch is flipped here; setChecked notifies the switch's checked-change
				// listener of the new state, and the vibrate and silent rows work the same way.
				if(activity.normalModeSwitch.isChecked() == true){
					activity.normalModeSwitch.setChecked(false);
				}else{
					activity.normalModeSwitch.setChecked(true);
				}
			}
			break;
			
			case R.id.vibrate_layout:{
				if(activity.vibrateSwitch.isChecked() == true){
					activity.vibrateSwitch.setChecked(false);
				}else{
					activity.vibrateSwitch.setChecked(true);
				}
			}
			break;
			
			case R.id.silent_layout:{
				if(activity.silentSwitch.isChecked() == true){
					activity.silentSwitch.setChecked(false);
				}else{
					activity.silentSwitch.setChecked(true);
				}
			}
			break;
			
			case R.id.fb_layout:{
				// Opens this app's own store page, built from its package name.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse ("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		        activity.startActivity(it);
		        Toast.makeText(activity, "Thanks for your rating and comment :)", Toast.LENGTH_LONG).show();
		        activity.overridePendingTransition(R.layout.abc_expanded_menu_layout, R.layout.abc_list_menu_item_icon);
			}
			break;
			
			case R.id.more_app:{
				Intent sharingIntent = new Intent();
			    sharingIntent.setAction(Intent.ACTION_SEND);
			    // Shares a text link to this app's store page through the system chooser.
			    sharingIntent.putExtra(Intent.EXTRA_TEXT, "#share Good Apps :D https://play.google.com/store/apps/details?id=" + activity.getPackageName());
			    sharingIntent.setType("text/plain");
			    activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
			    Toast.makeText(activity, "Thanks for sharing", Toast.LENGTH_LONG).show();
			}
			break;
			
			case R.id.dnd_start_layout:{
				int startTime = activity.preferences.getDNDStartTime();
	            
				// Decodes the stored value: for example, 2230 gives hour 22 and minute 30. The
				// picker opens in 24-hour mode.
				int hour = startTime / 100;
				int min = startTime % 100;
	            
	            TimePickerDialog picker = new TimePickerDialog(activity, new StartTimeSetListener(this), hour, min, true);
	            picker.setTitle(activity.getString(R.string.start_time));
	            picker.show();
			}
			break;
			
			case R.id.dnd_stop_layout:{
				int stopTime = activity.preferences.getDNDStopTime();
	            
				// Decodes the stop time the same way as the start time; StopTimeSetListener saves
				// the picked value.
				int hour = stopTime / 100;
				int min = stopTime % 100;
	            
	            TimePickerDialog picker = new TimePickerDialog(activity, new StopTimeSetListener(this), hour, min, true);
	            picker.setTitle(activity.getString(R.string.stop_time));
	            picker.show();
			}
			break;
		}
	}
	
}
