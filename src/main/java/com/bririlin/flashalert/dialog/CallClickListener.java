/*
 * Handles the call settings dialog's save, cancel and test buttons. Save converts both seek bar
 * positions to milliseconds and stores them. Either button's dismiss reaches CallDismissListener,
 * which stops a running preview. The test button toggles a preview, with dialog.flashManager being
 * null or set acting as its off or on state.
 */
package com.bririlin.flashalert.dialog;

import android.view.View;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.alert.FlashManager;

class CallClickListener implements View.OnClickListener {
    final CallSettingDialog dialog;

    CallClickListener(CallSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.save_button:
                // Position p stores (1 + p) * 50 ms, so progress 0 gives 50 ms and progress 9
                // gives 500 ms.
                dialog.activity.getSharePreferenceUtils().setCallOnLength((1 + dialog.onSeekBar.getProgress())*50);
                dialog.activity.getSharePreferenceUtils().setCallOffLength((1 + dialog.offSeekBar.getProgress())*50);

                dialog.dismiss();
                break;

            case R.id.call_cancel_button:

                dialog.dismiss();
                break;

            case R.id.call_test_button:
                // toggles a preview of the blinking with the current seek bar values
                if(dialog.flashManager==null) {
                    dialog.toggleButton.setText(dialog.activity.getResources().getString(R.string.flash_test_stop));

                    // Repeat 0 makes run blink until stop is called. The timings are written into
                    // the shared singleton, which CallSeekListener keeps updating while this field
                    // is set.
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
