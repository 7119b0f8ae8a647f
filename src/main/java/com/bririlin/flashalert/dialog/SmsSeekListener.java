/*
 * Converts the SMS dialog's seek bar positions into labels and, while a preview is active, passes
 * on and off times to the shared flash manager.
 */
package com.bririlin.flashalert.dialog;

import android.widget.SeekBar;

import com.bririlin.callflash.flashalert.R;

class SmsSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SmsSettingDialog dialog;

    SmsSeekListener(SmsSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch(seekBar.getId()) {
            case R.id.sms_on_seekbar:
                // Changes reach a running preview at its next sleep. For example, progress 1 sets
                // 100 ms and shows "100 ms".
                if(dialog.flashManager!=null)
                    dialog.flashManager.setTime_on((1 + i) * 50);
                dialog.smsOnText.setText((1 + i) * 50 + " ms");

                break;
            case R.id.sms_off_seekbar:
                if(dialog.flashManager!=null)
                    dialog.flashManager.setTime_off((1+i)*50);
                dialog.smsOffText.setText((1 + i) * 50 + " ms");

                break;
            case R.id.timesSeekBar:
                // Only the label changes here; the count is stored on OK. For example, progress 2
                // shows "3 time(s)".
                dialog.timesText.setText((1 + i)  + " time(s)");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
