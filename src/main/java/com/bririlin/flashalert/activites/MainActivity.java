/*
 * Builds and drives the settings screen for flash alerts. onCreate loads the shared preferences
 * object and the rated flag, inflates the layout, then initView binds the rows, applies fonts,
 * restores switch states from preferences and ends by calling setupDndSection. Row clicks and
 * switch changes go to the two listener objects created in the constructor, which receive this
 * activity. The flash switch gates the other controls through setControlsEnabled, and the DND
 * switch state gates its two time rows through setDndControlsEnabled. The Roboto typefaces are
 * static fields set in initView, so the dialog builders depend on initView having run first.
 */
package com.bririlin.flashalert.activites;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.service.AccessService;
import com.bririlin.flashalert.service.NotificationService;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

public class MainActivity extends ActionBarActivity {
    public static final String KEY_MORE = "more_app2";
    /**
     * These static typefaces stay null until initView loads them from assets.
     */
    public static Typeface type_Roboto_Bold;
    public static Typeface type_Roboto_Medium;
    public static Typeface type_Roboto_Regular;
    private SwitchCompat callSwitch;
    TextView callLabel;
    RelativeLayout callLayout;
    /**
     * Set on the first back press once the user has rated; the next press while it is true exits.
     */
    boolean backPressedOnce;
    View.OnClickListener clickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    Dialog dialog;
    SwitchCompat dndSwitch;
    private RelativeLayout dndStartLayout;
    TextView dndStartTime;
    private RelativeLayout dndStopLayout;
    TextView dndStopTime;
    SwitchCompat normalModeSwitch;
    SwitchCompat vibrateSwitch;
    SwitchCompat silentSwitch;
    private SwitchCompat flashSwitch;
    private SwitchCompat accessSwitch;
    private LinearLayout rootLayout;
    RelativeLayout smsLayout;
    TextView smsLabel;
    private SwitchCompat smsSwitch;
    private RelativeLayout normalLayout;
    private RelativeLayout vibrateLayout;
    private RelativeLayout silentLayout;
    private RelativeLayout flashLayout;
    private RelativeLayout batteryLayout;
    private TextView normalModeLabel;
    private TextView vibrateModeLabel;
    private TextView silentModeLabel;
    private TextView flashSettingLabel;
    private TextView batteryLabel;
    private TextView dndStartLabel;
    private TextView dndStopLabel;
    private TextView batteryText;
    /**
     * Loaded from the "rate_key" preference in onCreate; while false, back opens the rate dialog
     * instead of exiting.
     */
    private boolean rated;
    /**
     * Assigned once in onCreate before initView, which reads it without a null check, so view
     * setup must follow that assignment.
     */
    SharePreferenceUtils preferences;

    /**
     * Both listeners are built before onCreate and receive this activity, so they already exist
     * when initView and setupDndSection attach them to views.
     */
    public MainActivity() {
        this.clickListener = new MainActivityClickListener(this);
        this.checkedListener = new MainCheckedChangeListener(this);
    }

    /**
     * Binds the do-not-disturb rows; it reads preferences and the static typefaces, so it runs at
     * the end of initView after both are ready.
     */
    private void setupDndSection() {
        dndSwitch = (SwitchCompat) findViewById(R.id.dnd_switch);
        dndStartLayout = (RelativeLayout) findViewById(R.id.dnd_start_layout);
        dndStopLayout = (RelativeLayout) findViewById(R.id.dnd_stop_layout);
        dndStartLayout.setOnClickListener(clickListener);
        dndStopLayout.setOnClickListener(clickListener);

        dndStartLabel = (TextView) findViewById(R.id.dnd_start_label);
        dndStartTime = (TextView) findViewById(R.id.dnd_start_time);
        dndStopLabel = (TextView) findViewById(R.id.dnd_stop_label);
        dndStopTime = (TextView) findViewById(R.id.dnd_stop_time);

        dndStartLabel.setTypeface(type_Roboto_Regular);
        dndStartTime.setTypeface(type_Roboto_Regular);
        dndStopLabel.setTypeface(type_Roboto_Regular);
        dndStopTime.setTypeface(type_Roboto_Regular);

        ((TextView) findViewById(R.id.dnd_label)).setTypeface(type_Roboto_Medium);

        // Times are stored as HHMM integers
        int startTime = preferences.getDNDStartTime();
        // Integer division and remainder split the value: a stored 2230 gives hour 22 and minute
        // 30, shown as 22:30, and 905 gives 09:05 thanks to the two-digit zero padding.
        int startHour = startTime / 100;
        int startMinute = startTime % 100;
        dndStartTime.setText(String.format("%02d", startHour) + ":" + String.format("%02d", startMinute));

        int stopTime = preferences.getDNDStopTime();
        int stopHour = stopTime / 100;
        int stopMinute = stopTime % 100;
        dndStopTime.setText(String.format("%02d", stopHour) + ":" + String.format("%02d", stopMinute));

        // The saved state is applied before the listener is attached a few lines below, so
        // restoring it does not fire checkedListener.
        dndSwitch.setChecked(preferences.isDNDOnOff());
        setDndControlsEnabled(preferences.isDNDOnOff());

        dndSwitch.setOnCheckedChangeListener(checkedListener);

        ImageView ivDndStart = (ImageView) findViewById(R.id.dnd_start_image);
        ivDndStart.setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);
        ImageView ivDndStop = (ImageView) findViewById(R.id.dnd_stop_image);
        ivDndStop.setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);
    }

    /**
     * Enables or disables the start and stop rows and recolors their labels and times; the DND
     * switch itself is not touched here, so it stays usable either way.
     */
    final void setDndControlsEnabled(boolean enabled) {
        dndStartLayout.setEnabled(enabled);
        dndStopLayout.setEnabled(enabled);

        if (enabled) {
            dndStartLabel.setTextColor(getResources().getColor(R.color.text_color));
            dndStopLabel.setTextColor(getResources().getColor(R.color.text_color));
            dndStartTime.setTextColor(getResources().getColor(R.color.body_text_1));
            dndStopTime.setTextColor(getResources().getColor(R.color.body_text_1));
        } else {
            dndStartLabel.setTextColor(getResources().getColor(R.color.disabled_color));
            dndStopLabel.setTextColor(getResources().getColor(R.color.disabled_color));
            dndStartTime.setTextColor(getResources().getColor(R.color.disabled_color));
            dndStopTime.setTextColor(getResources().getColor(R.color.disabled_color));
        }
    }

    // Bit 1: first old app installed, bit 2: second old app installed
    private int findInstalledOldApps() {
        // Adds 1 for the first package and 2 for the second, so the result is 0 when neither is
        // installed, 1 or 2 when one is, and 3 when both are.
        int count = 0;
        PackageManager pm = getPackageManager();
        // getPackageInfo throws NameNotFoundException for an absent package; the empty catch lets
        // that package add nothing and moves on.
        try {
            pm.getPackageInfo("com.bririlin.flashalert", PackageManager.GET_ACTIVITIES);
            count += 1;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        try {
            pm.getPackageInfo("com.bririlin.flashnotification", PackageManager.GET_ACTIVITIES);
            count += 2;
        } catch (PackageManager.NameNotFoundException e2) {
        }
        return count;
    }

    /**
     * Gate tied to the flash switch; flashSwitch itself is not disabled here, so it can always
     * turn the rest back on, and the DND rows are left alone.
     */
    final void setControlsEnabled(boolean enabled) {
        callSwitch.setEnabled(enabled);
        smsSwitch.setEnabled(enabled);
        normalModeSwitch.setEnabled(enabled);
        vibrateSwitch.setEnabled(enabled);
        silentSwitch.setEnabled(enabled);
        accessSwitch.setEnabled(enabled);
        // When disabled, the switch thumbs are tinted with a MULTIPLY filter; enabling clears the
        // filter to restore the default thumb look.
        int disabledColor = getResources().getColor(R.color.disabled_tint);
        if (!enabled) {
            callSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
            smsSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
            normalModeSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
            vibrateSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
            silentSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
            accessSwitch.getThumbDrawable().setColorFilter(disabledColor, Mode.MULTIPLY);
        } else {
            callSwitch.getThumbDrawable().clearColorFilter();
            smsSwitch.getThumbDrawable().clearColorFilter();
            normalModeSwitch.getThumbDrawable().clearColorFilter();
            vibrateSwitch.getThumbDrawable().clearColorFilter();
            silentSwitch.getThumbDrawable().clearColorFilter();
            accessSwitch.getThumbDrawable().clearColorFilter();
        }
        // Because View.setOnClickListener makes a view clickable, this must run after initView
        // attaches the listeners, or the rows would stay clickable while disabled.
        callLayout.setClickable(enabled);
        smsLayout.setClickable(enabled);
        normalLayout.setClickable(enabled);
        vibrateLayout.setClickable(enabled);
        silentLayout.setClickable(enabled);
        flashLayout.setClickable(enabled);
        batteryLayout.setClickable(enabled);

        if (enabled) {
            // Even when enabled, the call and SMS rows are clickable only while their own
            // preference is on; with flash on and call off, the call row is not clickable.
            callLayout.setClickable(preferences.isCall());
            smsLayout.setClickable(preferences.isSMS());
        }

        int textColor = getResources().getColor(R.color.text_color);
        int disabledTextColor = getResources().getColor(R.color.disabled_color);
        if (enabled) {
            normalModeLabel.setTextColor(textColor);
            vibrateModeLabel.setTextColor(textColor);
            silentModeLabel.setTextColor(textColor);
            flashSettingLabel.setTextColor(textColor);
            batteryLabel.setTextColor(textColor);
        } else {
            normalModeLabel.setTextColor(disabledTextColor);
            vibrateModeLabel.setTextColor(disabledTextColor);
            silentModeLabel.setTextColor(disabledTextColor);
            flashSettingLabel.setTextColor(disabledTextColor);
            batteryLabel.setTextColor(disabledTextColor);
        }
        // The call and SMS label colors follow the rows' resulting clickable state rather than the
        // enabled argument, so they also grey out when only their own preference is off.
        if (callLayout.isClickable()) {
            callLabel.setTextColor(textColor);
        } else {
            callLabel.setTextColor(disabledTextColor);
        }
        if (smsLayout.isClickable()) {
            smsLabel.setTextColor(textColor);
        } else {
            smsLabel.setTextColor(disabledTextColor);
        }
    }

    public SharePreferenceUtils getSharePreferenceUtils() {
        // Falls back to SharePreferenceUtils.getInstance when called before onCreate has assigned
        // the field; the fallback result is not stored in the field.
        return preferences != null ? preferences : SharePreferenceUtils.getInstance(this);
    }

    /**
     * Must run after setContentView, since every lookup goes through findViewById, and after
     * preferences is assigned.
     */
    public void initView() {
        // Fonts are loaded first because every setTypeface below, setupDndSection and both dialogs
        // read these static fields.
        type_Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        type_Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        type_Roboto_Regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        callLayout = (RelativeLayout) findViewById(R.id.call_layout_id);
        smsLayout = (RelativeLayout) findViewById(R.id.sms_layout);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrate_layout);
        silentLayout = (RelativeLayout) findViewById(R.id.silent_layout);
        flashLayout = (RelativeLayout) findViewById(R.id.flash_layout_setting);
        batteryLayout = (RelativeLayout) findViewById(R.id.battery_layout);
        rootLayout.setOnClickListener(clickListener);
        callLayout.setOnClickListener(clickListener);
        smsLayout.setOnClickListener(clickListener);
        normalLayout.setOnClickListener(clickListener);
        vibrateLayout.setOnClickListener(clickListener);
        silentLayout.setOnClickListener(clickListener);
        flashLayout.setOnClickListener(clickListener);
        batteryLayout.setOnClickListener(clickListener);
        RelativeLayout fbLayout = (RelativeLayout) findViewById(R.id.fb_layout);
        fbLayout.setOnClickListener(clickListener);
        RelativeLayout moreAppLayout = (RelativeLayout) findViewById(R.id.more_app);
        moreAppLayout.setOnClickListener(clickListener);

        callLabel = (TextView) findViewById(R.id.call_call_text);
        smsLabel = (TextView) findViewById(R.id.sms_sms_text);
        normalModeLabel = (TextView) findViewById(R.id.normal_mode_label);
        vibrateModeLabel = (TextView) findViewById(R.id.vibrate_label);
        silentModeLabel = (TextView) findViewById(R.id.silent_label);
        flashSettingLabel = (TextView) findViewById(R.id.flash_setting_text);
        batteryLabel = (TextView) findViewById(R.id.silentMode);

        batteryText = (TextView) findViewById(R.id.batteryText);

        ((TextView) findViewById(R.id.normal_mode_text)).setTypeface(type_Roboto_Medium);
        ((TextView) findViewById(R.id.call_text)).setTypeface(type_Roboto_Medium);
        ((TextView) findViewById(R.id.sms_text)).setTypeface(type_Roboto_Medium);
        ((TextView) findViewById(R.id.fb_text_2)).setTypeface(type_Roboto_Medium);

        ((TextView) findViewById(R.id.about_text)).setTypeface(type_Roboto_Medium);
        ((TextView) findViewById(R.id.privacy_text)).setTypeface(type_Roboto_Medium);
        ((TextView) findViewById(R.id.terms_text)).setTypeface(type_Roboto_Regular);
        ((TextView) findViewById(R.id.help_text)).setTypeface(type_Roboto_Regular);

        callLabel.setTypeface(type_Roboto_Regular);
        smsLabel.setTypeface(type_Roboto_Regular);
        normalModeLabel.setTypeface(type_Roboto_Regular);
        vibrateModeLabel.setTypeface(type_Roboto_Regular);
        silentModeLabel.setTypeface(type_Roboto_Regular);
        flashSettingLabel.setTypeface(type_Roboto_Regular);
        batteryLabel.setTypeface(type_Roboto_Regular);
        batteryText.setTypeface(type_Roboto_Regular);
        flashSwitch = (SwitchCompat) findViewById(R.id.flash_switch);
        callSwitch = (SwitchCompat) findViewById(R.id.switchCall);
        smsSwitch = (SwitchCompat) findViewById(R.id.switchSMS);

        normalModeSwitch = (SwitchCompat) findViewById(R.id.switchModeToNormal);
        vibrateSwitch = (SwitchCompat) findViewById(R.id.switchModeToVibrate);
        silentSwitch = (SwitchCompat) findViewById(R.id.switchModeToSilent);
        accessSwitch = (SwitchCompat) findViewById(R.id.access_switch);

        // Listeners are attached before the saved states are applied, so any setChecked that
        // changes a switch from its layout default fires checkedListener during setup.
        flashSwitch.setOnCheckedChangeListener(checkedListener);
        callSwitch.setOnCheckedChangeListener(checkedListener);
        smsSwitch.setOnCheckedChangeListener(checkedListener);
        normalModeSwitch.setOnCheckedChangeListener(checkedListener);
        vibrateSwitch.setOnCheckedChangeListener(checkedListener);
        silentSwitch.setOnCheckedChangeListener(checkedListener);
        // The access switch takes a click listener rather than a checked listener, so the
        // setChecked calls in onResume do not trigger it.
        accessSwitch.setOnClickListener(clickListener);
        flashSwitch.setChecked(preferences.isFlashOnOff());
        callSwitch.setChecked(preferences.isCall());
        smsSwitch.setChecked(preferences.isSMS());
        normalModeSwitch.setChecked(preferences.isNormalMode());
        vibrateSwitch.setChecked(preferences.isVibrateMode());
        silentSwitch.setChecked(preferences.isSilentMode());
        // Runs after all click listeners are set, so the clickable flags it sets are the ones that
        // last.
        setControlsEnabled(preferences.isFlashOnOff());

        // The stored battery value is shown with a percent sign appended, so a stored 20 shows as
        // 20%.
        batteryText.setText(preferences.getBattery() + "%");
        ((ImageView) findViewById(R.id.sms_image)).setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.call_image)).setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.silent_image)).setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.fb_image)).setColorFilter(getResources().getColor(R.color.color_dot), Mode.MULTIPLY);

        // Called last, so the DND rows are styled with the typefaces loaded above and read the
        // same preferences object.
        setupDndSection();
    }

    @Override
    public void onBackPressed() {
        // Three cases: while not rated, every press opens the rate dialog; when rated and
        // backPressedOnce is true, the activity exits; otherwise the flag is set, a toast asks for
        // a second press, and a runnable is posted to the main thread to run after 2000 ms.
        if (!rated) {
            showRateDialogExit();
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ClearOverlayFlagRunnable(this), 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // preferences must be assigned before initView, which reads it, and setContentView must
        // precede initView so findViewById finds the views.
        super.onCreate(savedInstanceState);
        preferences = SharePreferenceUtils.getInstance(this);
        rated = preferences.getBoolean("rate_key", false);
        setContentView(R.layout.activity_main);
        initView();
        // A non-zero value means at least one of the two older packages is present, and the dialog
        // receives that value unchanged.
        int uninstallIndex = findInstalledOldApps();
        if (uninstallIndex > 0) {
            showUninstallDialog(uninstallIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The access switch is re-derived on every resume from the services' isActive results; on
        // API 18 and above either service counts, below it only AccessService does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (AccessService.isActive() || NotificationService.isActive()) {
                accessSwitch.setChecked(true);
            } else {
                accessSwitch.setChecked(false);
            }
        } else {
            if (AccessService.isActive()) {
                accessSwitch.setChecked(true);
            } else {
                accessSwitch.setChecked(false);
            }
        }
    }

    public void showRateDialogExit() {
        Dialog dialog;
        // Uses the Holo no-action-bar dialog theme from API 11 on, and the default dialog theme
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        } else {
            dialog = new Dialog(this);
        }
        // requestWindowFeature must come before setContentView, because the platform rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        TextView btYes = (TextView) dialog.findViewById(R.id.bt_rate);
        TextView btNo = (TextView) dialog.findViewById(R.id.bt_rate_no);
        btYes.setTypeface(type_Roboto_Medium);
        btNo.setTypeface(type_Roboto_Medium);
        ((TextView) dialog.findViewById(R.id.txt_title)).setTypeface(type_Roboto_Medium);
        ((TextView) dialog.findViewById(R.id.txt_des)).setTypeface(type_Roboto_Regular);

        // Both button listeners get the activity and this dialog instance.
        btYes.setOnClickListener(new RateDialogClickListener(this, dialog));
        btNo.setOnClickListener(new FinishActivityClickListener(this, dialog));
        dialog.show();
    }

    public void showUninstallDialog(int appIndex) {
        Dialog dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        } else {
            dialog = new Dialog(this);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither the back key nor a tap outside can dismiss this dialog, leaving its two buttons
        // as the way to respond.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_uninstall);

        TextView btYes = (TextView) dialog.findViewById(R.id.bt_uninstall);
        TextView btNo = (TextView) dialog.findViewById(R.id.bt_uninstall_no);
        btYes.setTypeface(type_Roboto_Medium);
        btNo.setTypeface(type_Roboto_Medium);

        ((TextView) dialog.findViewById(R.id.txt_title)).setTypeface(type_Roboto_Medium);
        ((TextView) dialog.findViewById(R.id.txt_des)).setTypeface(type_Roboto_Regular);

        // The value from findInstalledOldApps is passed unchanged to the yes listener together
        // with the dialog.
        btYes.setOnClickListener(new UninstallAppClickListener(this, appIndex, dialog));
        btNo.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
    }

    /**
     * appIndex uses the findInstalledOldApps encoding: 1, 2, or 3 for both. Any other value does
     * nothing.
     */
    public void uninstallApp(int appIndex) {
        // Each branch starts the system uninstall screen through ACTION_DELETE with a package:
        // URI; for 3, two screens are started back to back, first package then second.
        if (appIndex == 1) {
            Intent intent = new Intent("android.intent.action.DELETE");
            intent.setData(Uri.parse("package:com.bririlin.flashalert"));
            startActivity(intent);
        } else if (appIndex == 2) {
            Intent intent = new Intent("android.intent.action.DELETE");
            intent.setData(Uri.parse("package:com.bririlin.flashnotification"));
            startActivity(intent);
        } else if (appIndex == 3) {
            Intent intent = new Intent("android.intent.action.DELETE");
            intent.setData(Uri.parse("package:com.bririlin.flashalert"));
            startActivity(intent);
            Intent intent2 = new Intent("android.intent.action.DELETE");
            intent2.setData(Uri.parse("package:com.bririlin.flashnotification"));
            startActivity(intent2);
        }
    }

    /**
     * Replaces the battery text exactly as given, so callers supply any percent sign themselves,
     * unlike initView which appends it.
     */
    public void updateBattery(String str) {
        batteryText.setText(str);
    }
}
