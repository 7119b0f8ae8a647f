/*
 * Modal dialog, opened with a MainActivity, for setting the SMS flash's on and off durations in 50
 * ms steps and a repeat count starting at 1. The constructor inflates the layout, applies fonts,
 * wires SmsClickListener and SmsSeekListener to every control, and loads stored values. It also
 * registers cancel and dismiss listeners that stop a running preview. The helper classes share
 * state only through the package-private fields, including flashManager, which a test preview
 * sets.
 */
package com.bririlin.flashalert.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.activites.MainActivity;
import com.bririlin.flashalert.alert.FlashManager;

public class SmsSettingDialog extends Dialog {
	MainActivity activity;

	private View.OnClickListener clickListener = new SmsClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SmsSeekListener(this);
	/**
	 * Set by the test button when a preview starts and cleared when the button toggles it off.
	 * SmsSeekListener updates its times only while it is non-null.
	 */
	FlashManager flashManager;


	public SmsSettingDialog(MainActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog closes only through its OK and cancel buttons, and both of those reach the
		// dismiss listener.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.sms_setting);
		smsOnText = (TextView)findViewById(R.id.smsOnText);
		smsOffText = (TextView)findViewById(R.id.smsOffText);
		timesText = (TextView)findViewById(R.id.timesText);

		saveButton = (TextView) findViewById(R.id.dialog_ok_button);
		cancelButton = (TextView) findViewById(R.id.dialog_cancel_button);
		toggleButton = (TextView) findViewById(R.id.sms_test_button);

		saveButton.setTypeface(MainActivity.type_Roboto_Medium);
		cancelButton.setTypeface(MainActivity.type_Roboto_Medium);
		toggleButton.setTypeface(MainActivity.type_Roboto_Medium);
		TextView lowText = (TextView) findViewById(R.id.sms_title);
		lowText.setTypeface(MainActivity.type_Roboto_Medium);
		TextView onText = (TextView) findViewById(R.id.sms_on_label);
		onText.setTypeface(MainActivity.type_Roboto_Regular);
		smsOnText.setTypeface(MainActivity.type_Roboto_Regular);
		TextView offText = (TextView) findViewById(R.id.sms_off_label);
		offText.setTypeface(MainActivity.type_Roboto_Regular);
		smsOffText.setTypeface(MainActivity.type_Roboto_Regular);
		TextView timesText1 = (TextView) findViewById(R.id.timesText1);
		timesText1.setTypeface(MainActivity.type_Roboto_Regular);
		timesText.setTypeface(MainActivity.type_Roboto_Regular);


		onSeekBar = (SeekBar) findViewById(R.id.sms_on_seekbar);
		offSeekBar = (SeekBar) findViewById(R.id.sms_off_seekbar);
		timesSeekBar = (SeekBar) findViewById(R.id.timesSeekBar);

		onSeekBar.setOnSeekBarChangeListener(seekListener);
		offSeekBar.setOnSeekBarChangeListener(seekListener);
		timesSeekBar.setOnSeekBarChangeListener(seekListener);

		saveButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		toggleButton.setOnClickListener(clickListener);

		// the length seek bars work in steps of 50 ms, the times seek bar starts at 1
		onSeekBar.setProgress(activity.getSharePreferenceUtils().getSMSOnLength() / 50 - 1);
		// A stored 150 ms gives progress 150 / 50 - 1 = 2, and OK turns that back into (1 + 2) *
		// 50 = 150. A value between steps, such as 175, gives progress 2 and is saved as 150.
		offSeekBar.setProgress(activity.getSharePreferenceUtils().getSMSOffLength() / 50 - 1);
		// A stored count of 3 gives progress 2, which OK saves back as 1 + 2 = 3.
		timesSeekBar.setProgress(activity.getSharePreferenceUtils().getTimes()-1);

		// Set after the setProgress calls, whose listener rewrites the labels from the progress,
		// so the stored values are shown exactly.
		smsOnText.setText(activity.getSharePreferenceUtils().getSMSOnLength()+" ms");
		smsOffText.setText(activity.getSharePreferenceUtils().getSMSOffLength()+" ms");
		timesText.setText(activity.getSharePreferenceUtils().getTimes()+" time(s)");

		// The dismiss listener runs on both OK and cancel, so a preview left running stops when
		// the dialog closes.
		this.setOnCancelListener(new SmsCancelListener(this));
		this.setOnDismissListener(new SmsDismissListener(this));
	}
	
	SeekBar onSeekBar;
	SeekBar offSeekBar;
	SeekBar timesSeekBar;
	TextView smsOnText, smsOffText, timesText;
	private TextView saveButton, cancelButton;
	TextView toggleButton;
}
