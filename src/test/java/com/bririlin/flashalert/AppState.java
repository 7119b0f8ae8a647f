/*
 * Static helpers that put the app into a known state before each test and probe the flash
 * afterwards. reset() clears the state that survives between Robolectric tests. dnd() and
 * clockAt() fake the local time by replacing the default TimeZone. assertDark() runs an alert
 * trigger under each setting that must keep it dark. The flash runs on its own thread, so the
 * probes poll FlashManager.instance and TorchCamera's counters for up to 5 s instead of idling a
 * looper.
 */
package com.bririlin.flashalert;

import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.bririlin.flashalert.alert.FlashManager;
import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.service.AccessService;
import com.bririlin.flashalert.service.NotificationService;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's static singletons, which outlive one Robolectric test, the
 * sticky battery broadcast, the local time the DND rules read, and the flash thread.
 */
public final class AppState {
    /**
     * The zone when the class loads, restored by reset() because clockAt() replaces the JVM-wide
     * default.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private AppState() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences data1() {
        return app().getSharedPreferences("data1", Context.MODE_PRIVATE);
    }

    /**
     * Clears the singletons, the zone and the "data1" settings, puts the ringer in normal mode and
     * sends the battery broadcast at 80 %.
     */
    public static void reset() {
        TimeZone.setDefault(ZONE);
        // commit() writes synchronously, so the cleared values hold before anything below reads
        // them.
        data1().edit().clear().commit();
        ringer(AudioManager.RINGER_MODE_NORMAL);
        if (FlashManager.instance != null) {
            // The flash is stopped before its reference is dropped, so a thread from an earlier
            // test does not keep running unseen.
            FlashManager.instance.stop();
        }
        FlashManager.instance = null;
        TorchCamera.torchOn = 0;
        TorchCamera.released = 0;
        // These static fields are private, so they are written through reflection.
        ReflectionHelpers.setStaticField(SharePreferenceUtils.class, "instance", null);
        NotificationService.appList = null;
        ReflectionHelpers.setStaticField(NotificationService.class, "active", false);
        AccessService.appList = null;
        ReflectionHelpers.setStaticField(AccessService.class, "active", false);
        // The broadcast is sticky, so code that reads ACTION_BATTERY_CHANGED with a null receiver
        // gets level 80 of scale 100.
        battery(80);
    }

    public static void ringer(int mode) {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
    }

    /** Switches DND on from start to stop (HHMM) and sets the local time to now (HHMM). */
    public static void dnd(int start, int stop, int now) {
        data1().edit().putBoolean("dnd", true).putInt("dnd_start", start).putInt("dnd_stop", stop).commit();
        clockAt(now);
    }

    /**
     * Settings under which no alert may flash, each breaking one of the shared rules: the master
     * switch, the ringer mode's own switch, a DND window across midnight, the battery floor (the
     * level must be strictly above it); then the caller's own.
     */
    private static List<Runnable> darkSettings(Runnable... own) {
        // Each entry breaks exactly one rule while the rest keep reset()'s values, so each must
        // darken the alert on its own. The DND window 22:00 to 07:00 wraps midnight, and the clock
        // is set to 01:30, inside it. The floor of 80 equals reset()'s battery level of 80, which
        // is not above it.
        List<Runnable> settings = new ArrayList<Runnable>(Arrays.asList(
                () -> data1().edit().putBoolean("flash_alert", false).commit(),
                () -> {
                    ringer(AudioManager.RINGER_MODE_VIBRATE);
                    data1().edit().putBoolean("vibrate", false).commit();
                },
                () -> dnd(2200, 700, 130),
                () -> data1().edit().putInt("battery", 80).commit()));
        settings.addAll(Arrays.asList(own));
        return settings;
    }

    /**
     * For each of darkSettings(own): resets, runs prepare and the setting, then the alert's
     * trigger, and checks that no flash was asked for.
     */
    public static void assertDark(Runnable prepare, Runnable trigger, Runnable own) {
        for (Runnable settings : darkSettings(own)) {
            // Resetting between settings makes each run alone, so one setting cannot leak into the
            // next.
            reset();
            prepare.run();
            settings.run();
            trigger.run();
            // reset() left the singleton null, so it must still be null after the trigger.
            assertNull(FlashManager.instance);
        }
    }

    /** The edges on the lit side of darkSettings: outside the DND window, 1 % above the floor. */
    public static void litEdges() {
        // 12:00 lies outside 22:00 to 07:00, and a floor of 79 leaves reset()'s 80 strictly above
        // it.
        dnd(2200, 700, 1200);
        data1().edit().putInt("battery", 79).commit();
    }

    /** Saves the apps whose notifications flash, as the app picker does: com.example.NAME. */
    public static void savedApps(String... names) {
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for (String name : names) {
            // The name is lowercased into the package: "Mail" gives com.example.mail.
            apps.add(new ApplicationInfo(name, "com.example." + name.toLowerCase()));
        }
        // Stored as a Gson JSON array of ApplicationInfo under apps_list_2.
        data1().edit().putString("apps_list_2", new Gson().toJson(apps)).commit();
    }

    public static void battery(int level) {
        // With a scale of 100, the level is the percentage.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100));
    }

    /** Sets the default zone so that the local time is now hhmm (HHMM, as the app stores it). */
    private static void clockAt(int hhmm) {
        long day = 24 * 60 * 60 * 1000L;
        // Milliseconds since midnight: 130 gives (1*60+30)*60000 = 5,400,000.
        long wanted = (hhmm / 100 * 60 + hhmm % 100) * 60 * 1000L;
        // The UTC offset that moves the current UTC time of day onto wanted; floorMod keeps it in
        // [0, day). Example: at 20:00 UTC (72,000,000) with wanted 01:30, floorMod(-66,600,000,
        // 86,400,000) = 19,800,000, an offset of +5:30.
        long offset = Math.floorMod(wanted - System.currentTimeMillis() % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** True once the condition holds, within 5 s. */
    public static boolean within5s(BooleanSupplier condition) {
        long end = System.nanoTime() + 5_000_000_000L;
        // Busy-waits with yield. The condition reads fields written by the flash thread, which is
        // why TorchCamera's counters are volatile.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.yield();
        }
        return true;
    }

    /** True once the shared flash's thread blinks, within 5 s. */
    public static boolean blinking() {
        // Needs both that the singleton exists and that its thread reports running.
        return within5s(() -> FlashManager.instance != null && FlashManager.instance.isRunning());
    }

    /** Resets before each test, and ends the flash that the test left running after it. */
    public static TestRule eachTest() {
        return new ExternalResource() {
            @Override
            protected void before() {
                reset();
            }

            @Override
            protected void after() {
                endFlash();
            }
        };
    }

    /** True once the torch has blinked n times and the camera is released, within 5 s. */
    public static boolean blinked(int n) {
        // Waits only for the first release, then compares the counts exactly. blinked(3) needs
        // torchOn 3 and released 1, so an extra blink or a second release fails.
        return within5s(() -> TorchCamera.released > 0) && TorchCamera.torchOn == n && TorchCamera.released == 1;
    }

    /** Stops a flash that a test left running and waits for its thread to end. */
    public static void endFlash() {
        if (FlashManager.instance != null) {
            // Waiting for the thread keeps it from touching the camera counters after the next
            // test's reset().
            FlashManager.instance.stop();
            stopped();
        }
    }

    /** True once the shared flash's thread has released the camera, within 5 s. */
    public static boolean stopped() {
        // Also true when no singleton exists.
        return within5s(() -> FlashManager.instance == null || !FlashManager.instance.isRunning());
    }
}
