/*
 * Converts the call dialog's seek bar positions into millisecond labels and, while a preview is
 * active, into the shared flash manager's on and off times.
 */
package com.bririlin.flashalert.dialog;

import android.widget.SeekBar;

import com.bririlin.callflash.flashalert.R;

class CallSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CallSettingDialog dialog;

    CallSeekListener(CallSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch(seekBar.getId()) {
            case R.id.call_on_seekbar:
                // Changes reach a running preview at its next sleep. For example, progress 3 sets
                // 200 ms and shows "200 ms".
                if(dialog.flashManager!=null)
                    dialog.flashManager.setTime_on((1 + i) * 50);
                dialog.onLengthText.setText((1 + i) * 50 + " ms");

                break;
            case R.id.call_off_seekbar:
                if(dialog.flashManager!=null)
                    dialog.flashManager.setTime_off((1+i)*50);
                dialog.offLengthText.setText((1 + i) * 50 + " ms");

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
