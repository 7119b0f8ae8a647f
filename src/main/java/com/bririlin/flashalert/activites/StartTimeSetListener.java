/*
 * Saves the chosen do-not-disturb start time as hour*100+minute and shows it zero-padded; for
 * example, 7:05 is stored as 705 and displayed as 07:05.
 */
package com.bririlin.flashalert.activites;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	
	final MainActivityClickListener outer;
	
	StartTimeSetListener(MainActivityClickListener l){
		this.outer = l;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		outer.activity.preferences.setDNDStartTime(hourOfDay * 100 + minute);
        outer.activity.dndStartTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
	}
	
}
