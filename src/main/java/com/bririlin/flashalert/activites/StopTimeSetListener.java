/*
 * Saves the chosen do-not-disturb stop time as hour*100+minute, so 23:00 is stored as 2300, and
 * shows it as two-digit HH:MM text.
 */
package com.bririlin.flashalert.activites;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StopTimeSetListener implements TimePickerDialog.OnTimeSetListener{
	
	final MainActivityClickListener outer;
	
	StopTimeSetListener(MainActivityClickListener l){
		this.outer = l;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		outer.activity.preferences.setDNDStopTime(hourOfDay * 100 + minute);
        outer.activity.dndStopTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
	}
	
}
