/*
 * Stops any running flash preview when the call settings dialog is cancelled; the dialog's
 * flashManager reference stays set.
 */
package com.bririlin.flashalert.dialog;

import android.content.DialogInterface;

class CallCancelListener implements DialogInterface.OnCancelListener {
    final CallSettingDialog dialog;

    CallCancelListener(CallSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if(dialog.flashManager!=null)
            dialog.flashManager.stop();
    }
}
