/*
 * Stops any running flash preview when the SMS settings dialog is cancelled; the dialog's
 * flashManager reference stays set.
 */
package com.bririlin.flashalert.dialog;

import android.content.DialogInterface;

class SmsCancelListener implements DialogInterface.OnCancelListener {
    final SmsSettingDialog dialog;

    SmsCancelListener(SmsSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(dialog.flashManager!=null)
            dialog.flashManager.stop();
    }
}
