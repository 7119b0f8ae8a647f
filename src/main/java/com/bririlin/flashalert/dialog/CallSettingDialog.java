/*
 * Modal dialog, opened with a MainActivity, for setting the call flash's on and off durations,
 * each as a seek bar position in 50 ms steps starting at 50 ms. The constructor inflates the
 * layout, applies fonts, wires CallClickListener and CallSeekListener, and loads the stored
 * durations. It also registers cancel and dismiss listeners that stop a running preview. These
 * helper classes work only through the package-private fields: the seek bars, labels, toggle
 * button and flashManager.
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

public class CallSettingDialog extends Dialog {
	MainActivity activity;

	private View.OnClickListener clickListener = new CallClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new CallSeekListener(this);
	/**
	 * Set by the test button when a preview starts and cleared when the button toggles it off.
	 * CallSeekListener pushes timing changes into it only while it is non-null.
	 */
	FlashManager flashManager;

	public CallSettingDialog(MainActivity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog closes only through its save and cancel buttons, and both of those reach the
		// dismiss listener.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.call_setting);

		onLengthText = (TextView)findViewById(R.id.onLengthText);
		offLengthText = (TextView)findViewById(R.id.offLengthText);

		saveButton = (TextView) findViewById(R.id.save_button);
		cancelButton = (TextView) findViewById(R.id.call_cancel_button);
		toggleButton = (TextView) findViewById(R.id.call_test_button);

		saveButton.setTypeface(MainActivity.type_Roboto_Medium);
		cancelButton.setTypeface(MainActivity.type_Roboto_Medium);
		toggleButton.setTypeface(MainActivity.type_Roboto_Medium);
		TextView lowText = (TextView) findViewById(R.id.call_title);
		lowText.setTypeface(MainActivity.type_Roboto_Medium);
		TextView onText = (TextView) findViewById(R.id.call_on_label);
		onText.setTypeface(MainActivity.type_Roboto_Regular);
		onLengthText.setTypeface(MainActivity.type_Roboto_Regular);
		TextView offText = (TextView) findViewById(R.id.call_off_label);
		offText.setTypeface(MainActivity.type_Roboto_Regular);
		offLengthText.setTypeface(MainActivity.type_Roboto_Regular);
		onSeekBar = (SeekBar) findViewById(R.id.call_on_seekbar);
		offSeekBar = (SeekBar) findViewById(R.id.call_off_seekbar);

		onSeekBar.setOnSeekBarChangeListener(seekListener);
		offSeekBar.setOnSeekBarChangeListener(seekListener);

		saveButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		toggleButton.setOnClickListener(clickListener);

		// the seek bars work in steps of 50 ms, starting at 50 ms
		onSeekBar.setProgress(activity.getSharePreferenceUtils().getCallOnLength() / 50 - 1);
		// A stored 300 ms gives progress 300 / 50 - 1 = 5, which save turns back into (1 + 5) * 50
		// = 300. A value between steps, such as 275, gives progress 4 and is saved as 250.
		offSeekBar.setProgress(activity.getSharePreferenceUtils().getCallOffLength() / 50 - 1);

		// Set after setProgress, whose listener rewrites the labels from the progress, so the
		// stored durations are shown exactly.
		onLengthText.setText(activity.getSharePreferenceUtils().getCallOnLength()+" ms");
		offLengthText.setText(activity.getSharePreferenceUtils().getCallOffLength()+" ms");

		// The dismiss listener runs on both save and cancel, so a preview left running stops when
		// the dialog closes.
		this.setOnCancelListener(new CallCancelListener(this));
		this.setOnDismissListener(new CallDismissListener(this));
	}
	
	SeekBar onSeekBar;
	SeekBar offSeekBar;
	TextView onLengthText, offLengthText;
	private TextView saveButton, cancelButton;
	TextView toggleButton;
}
