/*
 * Saves each main-screen switch to the activity's preferences as it changes and keeps the
 * dependent views in step. The master flash switch passes its state to setControlsEnabled. The
 * call and SMS switches make their settings rows clickable or not and set each row's label to the
 * disabled or default colour. The DND switch passes its state to setDndControlsEnabled.
 */
package com.bririlin.flashalert.activites;

import android.widget.CompoundButton;

import com.bririlin.callflash.flashalert.R;

class MainCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
	
	final MainActivity activity;
	
	MainCheckedChangeListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.flash_switch:{
				if(isChecked == false){
					activity.preferences.setFlashOnOff(false);
					activity.setControlsEnabled(false);
				}else{
					activity.preferences.setFlashOnOff(true);
					activity.setControlsEnabled(true);
				}
			}
			break;
			
			case R.id.switchCall:{
				if(isChecked == false){
					activity.preferences.setCall(false);
					// A call row that is not clickable cannot open its dialog, and its label takes
					// the disabled colour; the SMS case mirrors this.
					activity.callLayout.setClickable(false);
					activity.callLabel.setTextColor(activity.getResources().getColor(R.color.disable_text_color));
				}else{
					activity.preferences.setCall(true);
					activity.callLayout.setClickable(true);
					activity.callLabel.setTextColor(activity.getResources().getColor(R.color.default_text_color));
				}
			}
			break;
			
			case R.id.switchSMS:{
				if(isChecked == false){
					activity.smsLayout.setClickable(false);
					activity.preferences.setSMS(false);
					activity.smsLabel.setTextColor(activity.getResources().getColor(R.color.disable_text_color));
				}else{
					activity.smsLayout.setClickable(true);
					activity.preferences.setSMS(true);
					activity.smsLabel.setTextColor(activity.getResources().getColor(R.color.default_text_color));
				}
			}
			break;
			
			case R.id.switchModeToNormal:{
				if(isChecked == false){
					activity.preferences.setNormalMode(false);
				}else{
					activity.preferences.setNormalMode(true);
				}
			}
			break;
			
			case R.id.switchModeToVibrate:{
				if(isChecked == false){
					activity.preferences.setVibrateMode(false);
				}else{
					activity.preferences.setVibrateMode(true);
				}
			}
			break;
			
			case R.id.switchModeToSilent:{
				if(isChecked == false){
					activity.preferences.setSilentMode(false);
				}else{
					activity.preferences.setSilentMode(true);
				}
			}
			break;
			
			case R.id.dnd_switch:{
				// Reads dndSwitch directly, which gives the same value as isChecked when the event
				// comes from that switch.
				activity.setDndControlsEnabled(activity.dndSwitch.isChecked());
				activity.preferences.setDNDOnOff(activity.dndSwitch.isChecked());
			}
			break;
		}
	}
	
}
