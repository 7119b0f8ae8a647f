/*
 * Handles the battery dialog's buttons: OK stores the seek bar position as a percentage and
 * reports it to the activity, and cancel only dismisses.
 */
package com.bririlin.flashalert.dialog;

import android.view.View;

import com.bririlin.callflash.flashalert.R;

class BatteryClickListener implements View.OnClickListener {
    final BaterySettingDialog dialog;

    BatteryClickListener(BaterySettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.ok_button:
                // The position is multiplied back by 5; for example, progress 6 stores 30 and
                // passes "30 %" to updateBattery.
                dialog.activity.getSharePreferenceUtils().setBattery(5*dialog.seekBar.getProgress());
                dialog.activity.updateBattery(5 * dialog.seekBar.getProgress() + " %");
                dialog.dismiss();
                break;
            case R.id.battery_cancel_button:
                dialog.dismiss();
                break;
        }
    }
}
