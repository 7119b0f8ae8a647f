/*
 * Stops the flash preview when the call settings dialog is dismissed by save or cancel, so the
 * background blinking ends with the dialog.
 */
package com.bririlin.flashalert.dialog;

import android.content.DialogInterface;

class CallDismissListener implements DialogInterface.OnDismissListener {
    final CallSettingDialog dialog;

    CallDismissListener(CallSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(dialog.flashManager!=null)
            dialog.flashManager.stop();
    }
}
