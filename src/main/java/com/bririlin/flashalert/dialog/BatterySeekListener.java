/*
 * Keeps the battery dialog's percent label in step with its seek bar.
 */
package com.bririlin.flashalert.dialog;

import android.widget.SeekBar;

import com.bririlin.callflash.flashalert.R;

class BatterySeekListener implements SeekBar.OnSeekBarChangeListener {
    final BaterySettingDialog dialog;

    BatterySeekListener(BaterySettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch(seekBar.getId())
        {

            case R.id.percentSeekBar:
                // Also fires for the programmatic setProgress in the dialog constructor; for
                // example, progress 7 shows "35 %".
                dialog.percentText.setText(5 * i + " %");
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
