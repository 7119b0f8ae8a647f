/*
 * Handles the SMS settings dialog's OK, cancel and test buttons. OK converts the on and off
 * positions to milliseconds and the times position to a count, then stores all three. Dismissing
 * reaches SmsDismissListener, which stops a running preview. The test button toggles a preview,
 * with dialog.flashManager being null or set acting as its off or on state.
 */
package com.bririlin.flashalert.dialog;

import android.view.View;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.alert.FlashManager;

class SmsClickListener implements View.OnClickListener {
    final SmsSettingDialog dialog;

    SmsClickListener(SmsSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {

            case R.id.dialog_ok_button:
                // Position p stores (1 + p) * 50 ms, so progress 0 gives 50 ms and progress 5
                // gives 300 ms.
                dialog.activity.getSharePreferenceUtils().setSMSOnLength((1 + dialog.onSeekBar.getProgress())*50);
                dialog.activity.getSharePreferenceUtils().setSMSOffLength((1 + dialog.offSeekBar.getProgress())*50);
                // The count starts at 1, so progress 0 stores 1 and progress 4 stores 5.
                dialog.activity.getSharePreferenceUtils().setTimes(1 + dialog.timesSeekBar.getProgress());

                dialog.dismiss();
                break;

            case R.id.dialog_cancel_button:

                dialog.dismiss();
                break;
            case R.id.sms_test_button:
                // toggles a preview of the blinking with the current seek bar values
                if(dialog.flashManager==null) {
                    dialog.toggleButton.setText(dialog.activity.getResources().getString(R.string.flash_test_stop));

                    // The preview ignores the times bar; repeat 0 blinks until stop, using the
                    // shared singleton that SmsSeekListener updates while this field is set.
                    dialog.flashManager = FlashManager.getInstance((1 + dialog.onSeekBar.getProgress()) * 50, (1 + dialog.offSeekBar.getProgress()) * 50, 0,false);

                    new Thread(dialog.flashManager).start();
                }
                else {
                    dialog.toggleButton.setText(dialog.activity.getResources().getString(R.string.flash_test_start));

                    // stop is called only if the run has not already ended. Clearing the field
                    // returns the button to its start state.
                    if(dialog.flashManager.isRunning())
                        dialog.flashManager.stop();
                    dialog.flashManager=null;
                }
                break;
        }
    }
}
