/*
 * Robolectric tests for MainActivity. Each test starts from AppState.reset(), launches the
 * activity and clicks views by id. It then checks what was saved in the data1 preferences, which
 * rows are enabled or clickable and in which colours, and which intents, dialogs and toasts
 * followed. Clicks idle the main looper so posted work finishes before the asserts. nextStarted()
 * removes one started intent per call, so null means nothing else was started.
 */
package com.bririlin.flashalert.activites;

import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The store page for this app's package; both rating paths and the share text must contain it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.bririlin.callflash.flashalert";
    private MainActivity activity;

    @Before
    public void setUp() {
        AppState.reset();
    }

    private MainActivity launch() {
        // setup() runs create, start, resume and visible, so views and listeners exist and dialogs
        // shown at launch are already up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private int color(int id) {
        // Read from resources so the asserts compare the same colour ints the activity sets.
        return activity.getResources().getColor(id);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheSettingsRestoredFromData1() {
        // Only call and vibrate are stored false, so switches with no stored key must show on. DND
        // 2230 and 705 must appear as padded 22:30 and 07:05, and battery 20 as 20%.
        data1().edit().putBoolean("call", false).putBoolean("vibrate", false).putBoolean("dnd", true)
                .putInt("dnd_start", 2230).putInt("dnd_stop", 705).putInt("battery", 20).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.bririlin.callflash.flashalert");
        // Checks that the manifest's launcher entry resolves to MainActivity, then launches it
        // with that intent.
        ResolveInfo main = AppState.app().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), main.activityInfo.name);
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        assertTrue(checked(R.id.flash_switch));
        assertFalse(checked(R.id.switchCall));
        assertTrue(checked(R.id.switchSMS));
        assertTrue(checked(R.id.switchModeToNormal));
        assertFalse(checked(R.id.switchModeToVibrate));
        assertTrue(checked(R.id.switchModeToSilent));
        assertTrue(checked(R.id.dnd_switch));
        assertEquals("22:30", text(R.id.dnd_start_time).getText().toString());
        assertEquals("07:05", text(R.id.dnd_stop_time).getText().toString());
        assertEquals("20%", text(R.id.batteryText).getText().toString());
        // The typefaces are static fields of MainActivity, set by the launch and shared by the
        // views.
        assertNotNull(MainActivity.type_Roboto_Medium);
        assertSame(MainActivity.type_Roboto_Medium, text(R.id.call_text).getTypeface());
        assertSame(MainActivity.type_Roboto_Regular, text(R.id.dnd_start_time).getTypeface());
    }

    @Test
    public void masterSwitchSavesAndLocksTheOtherRows() {
        launch();
        // One click turns the master switch off: flash_alert is saved false and the feature rows
        // are disabled and greyed, while the DND switch stays enabled.
        click(R.id.flash_switch);
        assertFalse(data1().getBoolean("flash_alert", true));
        assertFalse(activity.findViewById(R.id.switchCall).isEnabled());
        assertFalse(activity.findViewById(R.id.access_switch).isEnabled());
        assertFalse(activity.findViewById(R.id.battery_layout).isClickable());
        assertEquals(color(R.color.disabled_color), text(R.id.normal_mode_label).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.dnd_switch).isEnabled());

        // A second click saves true and restores the rows.
        click(R.id.flash_switch);
        assertTrue(data1().getBoolean("flash_alert", false));
        assertTrue(activity.findViewById(R.id.switchCall).isEnabled());
        assertTrue(activity.findViewById(R.id.battery_layout).isClickable());
        assertEquals(color(R.color.text_color), text(R.id.normal_mode_label).getCurrentTextColor());
    }

    @Test
    public void storedOffMasterSwitchStartsLocked() {
        data1().edit().putBoolean("flash_alert", false).commit();
        launch();
        assertFalse(checked(R.id.flash_switch));
        assertFalse(activity.findViewById(R.id.switchSMS).isEnabled());
        assertFalse(activity.findViewById(R.id.sms_layout).isClickable());
    }

    @Test
    public void callAndSmsSwitchesSaveAndLockTheirRows() {
        launch();
        // Each row lists its switch, the layout that becomes unclickable and the text that greys;
        // keys line up with rows by index.
        int[][] rows = {{R.id.switchCall, R.id.call_layout_id, R.id.call_call_text},
                {R.id.switchSMS, R.id.sms_layout, R.id.sms_sms_text}};
        String[] keys = {"call", "sms"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i][0]);
            assertFalse(data1().getBoolean(keys[i], true));
            assertFalse(activity.findViewById(rows[i][1]).isClickable());
            assertEquals(color(R.color.disable_text_color), text(rows[i][2]).getCurrentTextColor());
            click(rows[i][0]);
            assertTrue(data1().getBoolean(keys[i], false));
            assertTrue(activity.findViewById(rows[i][1]).isClickable());
            assertEquals(color(R.color.default_text_color), text(rows[i][2]).getCurrentTextColor());
        }
    }

    @Test
    public void masterBackOnKeepsAnUntickedCallRowLocked() {
        launch();
        // Call is turned off first, then master off and on again. The call row must stay locked by
        // its own switch while the SMS row unlocks.
        click(R.id.switchCall);
        click(R.id.flash_switch);
        click(R.id.flash_switch);
        assertFalse(activity.findViewById(R.id.call_layout_id).isClickable());
        assertEquals(color(R.color.disabled_color), text(R.id.call_call_text).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.sms_layout).isClickable());
    }

    @Test
    public void ringerModeSwitchesAndTheirRowsSave() {
        launch();
        int[][] rows = {{R.id.switchModeToNormal, R.id.normal_layout},
                {R.id.switchModeToVibrate, R.id.vibrate_layout},
                {R.id.switchModeToSilent, R.id.silent_layout}};
        String[] keys = {"nomal", "vibrate", "silent"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i][0]);
            assertFalse(data1().getBoolean(keys[i], true));
            // Clicking the row around an unticked switch must tick it again and save true, so a
            // row click toggles its switch.
            click(rows[i][1]);
            assertTrue(checked(rows[i][0]));
            assertTrue(data1().getBoolean(keys[i], false));
        }
    }

    @Test
    public void dndSwitchEnablesTheTimeRowsThatPickAndSaveHhmm() {
        launch();
        // DND is off after reset(), so its time rows start disabled.
        assertFalse(activity.findViewById(R.id.dnd_start_layout).isEnabled());
        click(R.id.dnd_switch);
        assertTrue(data1().getBoolean("dnd", false));
        assertTrue(activity.findViewById(R.id.dnd_stop_layout).isEnabled());

        int[][] rows = {{R.id.dnd_start_layout, R.id.dnd_start_time}, {R.id.dnd_stop_layout, R.id.dnd_stop_time}};
        String[] keys = {"dnd_start", "dnd_stop"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i][0]);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Picks 07:05 for start and 07:06 for stop; they are saved as the HHMM ints 705 and
            // 706 and shown as 07:05 and 07:06.
            picker.updateTime(7, 5 + i);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The OK button is clicked directly rather than through click(), so the looper is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(705 + i, data1().getInt(keys[i], 0));
            assertEquals("07:0" + (5 + i), text(rows[i][1]).getText().toString());
        }
        // Turning DND off saves false and disables the time rows again.
        click(R.id.dnd_switch);
        assertFalse(data1().getBoolean("dnd", true));
        assertFalse(activity.findViewById(R.id.dnd_start_layout).isEnabled());
    }

    @Test
    public void rateRowOpensTheStorePage() {
        launch();
        // The rate row starts the store page and shows a thank-you toast.
        click(R.id.fb_layout);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertEquals("Thanks for your rating and comment :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRowOpensAChooserWithTheStoreLink() {
        launch();
        click(R.id.more_app);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent as EXTRA_INTENT, and its text ends with
        // the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        assertEquals("Thanks for sharing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backBeforeRatingAsksAndYesRatesThenLeaves() {
        launch();
        // rate_key is false after reset(), so back shows the rate dialog instead of leaving.
        activity.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.bt_rate).performClick();
        assertTrue(data1().getBoolean("rate_key", false));
        assertEquals(STORE, nextStarted().getDataString());
        // The yes path of RateDialogClickListener: rate_key saved, store opened, activity
        // finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogNoLeavesUnrated() {
        launch();
        activity.onBackPressed();
        // No also finishes, but saves nothing and starts nothing, so a later back press asks
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_rate_no).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(data1().getBoolean("rate_key", false));
        assertNull(nextStarted());
    }

    @Test
    public void onceRatedASecondBackWithinTwoSecondsExits() {
        data1().edit().putBoolean("rate_key", true).commit();
        launch();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2000 ms the first press has lapsed, so this press only starts a new wait, and the
        // next one, with no time passing, exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Once rated, back never shows the rate dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Robolectric's package manager now reports this package as installed, which the launch
        // checks for.
        shadowOf(AppState.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void oldAppsInstalledAreOfferedForRemoval() {
        // With one older package installed, the launch shows the uninstall dialog. Yes starts
        // exactly one ACTION_DELETE for that package and closes the dialog.
        install("com.bririlin.flashnotification");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_uninstall).performClick();
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.bririlin.flashnotification", delete.getDataString());
        assertNull(nextStarted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bothOldAppsGetADeleteEachAndNoJustCloses() {
        // With both older packages installed, yes starts one delete per package.
        install("com.bririlin.flashalert");
        install("com.bririlin.flashnotification");
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_uninstall).performClick();
        // the most recent start comes first
        assertEquals("package:com.bririlin.flashnotification", nextStarted().getDataString());
        assertEquals("package:com.bririlin.flashalert", nextStarted().getDataString());

        // A second launch shows the dialog again; no closes it without starting anything.
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_uninstall_no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }
}
