/*
 * Modal dialog, opened with a MainActivity, for choosing a battery percentage on a seek bar in 5 %
 * steps. The constructor inflates the layout, applies fonts, wires one click listener and one seek
 * listener, and loads the stored value. BatterySeekListener updates the percent label as the bar
 * moves. BatteryClickListener saves 5 * progress on OK and passes the text to the activity. Both
 * listeners read the package-private seekBar and percentText fields.
 */
package com.bririlin.flashalert.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.activites.MainActivity;

public class BaterySettingDialog extends Dialog {
	MainActivity activity;


	/**
	 * Created in field initializers, before the constructor body assigns seekBar and percentText.
	 * This works because the listeners read those fields only when events fire.
	 */
	private View.OnClickListener clickListener = new BatteryClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekListener = new BatterySeekListener(this);
	public BaterySettingDialog(MainActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside touches do not close the dialog; only its OK and cancel buttons
		// dismiss it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.battery_setting);
		percentText = (TextView)findViewById(R.id.percentText);


		okButton = (TextView) findViewById(R.id.ok_button);
		cancelButton = (TextView) findViewById(R.id.battery_cancel_button);



		okButton.setTypeface(MainActivity.type_Roboto_Medium);
		cancelButton.setTypeface(MainActivity.type_Roboto_Medium);
		TextView lowText = (TextView) findViewById(R.id.battery_title);
		lowText.setTypeface(MainActivity.type_Roboto_Medium);
		TextView percentDetail = (TextView) findViewById(R.id.percentDetail);
		percentDetail.setTypeface(MainActivity.type_Roboto_Regular);
		percentText.setTypeface(MainActivity.type_Roboto_Regular);

		seekBar = (SeekBar) findViewById(R.id.percentSeekBar);
		seekBar.setOnSeekBarChangeListener(seekListener);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// the seek bar works in steps of 5 %
		seekBar.setProgress(activity.getSharePreferenceUtils().getBattery()/5);
		// Set after setProgress, whose listener writes 5 * progress, so the label shows the stored
		// number itself. For example, a stored 22 gives progress 4, but the label reads "22 %".
		percentText.setText(activity.getSharePreferenceUtils().getBattery()+" %");
	}
	
	SeekBar seekBar;
	TextView percentText;
	private TextView okButton, cancelButton;
}
