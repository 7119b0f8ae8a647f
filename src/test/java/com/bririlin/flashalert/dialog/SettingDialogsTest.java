/*
 * Opens each settings dialog from its row on MainActivity and checks how seek bar positions become
 * saved values and labels, that OK saves and cancel discards, and that the preview toggles start
 * and stop the blink. Each dialog is caught as the latest one shown, after the click and an idle
 * of the main looper, and its seek bars are moved directly rather than dragged. A second open
 * checks that the saved values are read back into the bars.
 */
package com.bririlin.flashalert.dialog;

import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.activites.MainActivity;
import com.bririlin.flashalert.alert.FlashManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {
    private MainActivity activity;

    @Rule
    public final TestRule state = AppState.eachTest();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling lets the click's posted work show the dialog; the assertion fails early if the latest
     * dialog is an older, closed one.
     */
    private Dialog open(int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callSettingsSaveLengthsInFiftyMsStepsAndShowThemBack() {
        CallSettingDialog dialog = (CallSettingDialog) open(R.id.call_layout_id);
        // Call lengths are (progress + 1) * 50 ms: progress 5 gives 300 and progress 0 gives 50,
        // so the first open's progress of 9 stands for 500.
        assertEquals(9, dialog.onSeekBar.getProgress());
        dialog.onSeekBar.setProgress(5);
        dialog.offSeekBar.setProgress(0);
        assertEquals("300 ms", text(dialog, R.id.onLengthText));
        assertEquals("50 ms", text(dialog, R.id.offLengthText));
        click(dialog, R.id.save_button);
        assertFalse(dialog.isShowing());
        assertEquals(300, data1().getInt("call_on", 0));
        assertEquals(50, data1().getInt("call_off", 0));

        dialog = (CallSettingDialog) open(R.id.call_layout_id);
        assertEquals(5, dialog.onSeekBar.getProgress());
        assertEquals(0, dialog.offSeekBar.getProgress());
        assertEquals("50 ms", text(dialog, R.id.offLengthText));
        // Cancel discards this change made after reopening, so the stored on length stays 300.
        dialog.onSeekBar.setProgress(1);
        click(dialog, R.id.call_cancel_button);
        assertFalse(dialog.isShowing());
        assertEquals(300, data1().getInt("call_on", 0));
    }

    @Test
    public void callPreviewToggleBlinksWithTheSeekBarsAndStops() {
        Dialog dialog = open(R.id.call_layout_id);
        TextView toggle = (TextView) dialog.findViewById(R.id.call_test_button);
        toggle.performClick();
        assertEquals(activity.getString(R.string.flash_test_stop), toggle.getText().toString());
        assertTrue(AppState.blinking());
        // A repeat of 0 is the endless mode. Moving a bar retunes the running instance at once:
        // progress 1 gives 100 ms.
        assertEquals(0, FlashManager.instance.getRepeat());
        ((CallSettingDialog) dialog).onSeekBar.setProgress(1);
        assertEquals(100, FlashManager.instance.getTime_on());

        toggle.performClick();
        assertEquals(activity.getString(R.string.flash_test_start), toggle.getText().toString());
        assertTrue(AppState.stopped());
    }

    @Test
    public void smsSettingsSaveLengthsAndTimesFromOneAndShowThemBack() {
        SmsSettingDialog dialog = (SmsSettingDialog) open(R.id.sms_layout);
        // Times are progress + 1, so the default position 2 means 3 and position 0 means 1; the
        // lengths use the same 50 ms steps as the call dialog, so position 3 gives 200 ms.
        assertEquals(2, dialog.timesSeekBar.getProgress());
        dialog.onSeekBar.setProgress(0);
        dialog.offSeekBar.setProgress(3);
        dialog.timesSeekBar.setProgress(0);
        assertEquals("50 ms", text(dialog, R.id.smsOnText));
        assertEquals("200 ms", text(dialog, R.id.smsOffText));
        assertEquals("1 time(s)", text(dialog, R.id.timesText));
        click(dialog, R.id.dialog_ok_button);
        assertFalse(dialog.isShowing());
        assertEquals(50, data1().getInt("sms_on", 0));
        assertEquals(200, data1().getInt("sms_off", 0));
        assertEquals(1, data1().getInt("times", 0));

        dialog = (SmsSettingDialog) open(R.id.sms_layout);
        assertEquals(3, dialog.offSeekBar.getProgress());
        assertEquals("1 time(s)", text(dialog, R.id.timesText));
        dialog.timesSeekBar.setProgress(4);
        click(dialog, R.id.dialog_cancel_button);
        assertFalse(dialog.isShowing());
        assertEquals(1, data1().getInt("times", 0));
    }

    @Test
    public void smsPreviewToggleBlinksAndClosingTheDialogStopsIt() {
        Dialog dialog = open(R.id.sms_layout);
        TextView toggle = (TextView) dialog.findViewById(R.id.sms_test_button);
        toggle.performClick();
        assertEquals(activity.getString(R.string.flash_test_stop), toggle.getText().toString());
        assertTrue(AppState.blinking());
        toggle.performClick();
        assertEquals(activity.getString(R.string.flash_test_start), toggle.getText().toString());
        assertTrue(AppState.stopped());

        // Once started again, the preview must also stop when cancel closes the dialog, not only
        // through the toggle.
        toggle.performClick();
        assertTrue(AppState.blinking());
        click(dialog, R.id.dialog_cancel_button);
        assertTrue(AppState.stopped());
    }

    @Test
    public void batteryFloorSavesFivePercentStepsAndUpdatesTheMainLabel() {
        BaterySettingDialog dialog = (BaterySettingDialog) open(R.id.battery_layout);
        // The floor is progress * 5 percent: position 7 saves 35, which is also written to the
        // main screen's label, and reopening maps 35 back to position 7.
        assertEquals(0, dialog.seekBar.getProgress());
        dialog.seekBar.setProgress(7);
        assertEquals("35 %", text(dialog, R.id.percentText));
        click(dialog, R.id.ok_button);
        assertFalse(dialog.isShowing());
        assertEquals(35, data1().getInt("battery", 0));
        assertEquals("35 %", ((TextView) activity.findViewById(R.id.batteryText)).getText().toString());

        dialog = (BaterySettingDialog) open(R.id.battery_layout);
        assertEquals(7, dialog.seekBar.getProgress());
        assertEquals("35 %", text(dialog, R.id.percentText));
        dialog.seekBar.setProgress(2);
        click(dialog, R.id.battery_cancel_button);
        assertFalse(dialog.isShowing());
        assertEquals(35, data1().getInt("battery", 0));
    }
}
