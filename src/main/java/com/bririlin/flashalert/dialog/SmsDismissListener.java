/*
 * Stops the flash preview when the SMS settings dialog is dismissed by OK or cancel, so the
 * background blinking ends with the dialog.
 */
package com.bririlin.flashalert.dialog;

import android.content.DialogInterface;

class SmsDismissListener implements DialogInterface.OnDismissListener {
    final SmsSettingDialog dialog;

    SmsDismissListener(SmsSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(dialog.flashManager!=null)
            dialog.flashManager.stop();
    }
}
