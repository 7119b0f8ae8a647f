/*
 * Drives the app picker screen under Robolectric, with three fake launcher apps (Chat, Mail and
 * News) installed before each test. Helpers open the picker and then drain the main looper so the
 * loader's results reach shownApps, find an app's row by its package, and click that row in the
 * list view. Ticks are checked in three places: the row's selected flag, the saved list read back
 * through SharePreferenceUtils, and the count and state labels. NotificationService's static
 * fields are set directly where a test needs an active listener.
 */
package com.bririlin.flashalert.activites;

import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.callflash.flashalert.R;
import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.datamodel.ApplicationInfo;
import com.bririlin.flashalert.service.NotificationService;
import com.bririlin.flashalert.ultis.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageAppActivityTest {
    private ManageAppActivity picker;

    @Before
    public void setUp() {
        AppState.reset();
        // the loader's background work runs as soon as it is handed over
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launcherApp("Chat");
        launcherApp("Mail");
        launcherApp("News");
    }

    private static String pkg(String name) {
        return "com.example." + name.toLowerCase();
    }

    /**
     * Installs the package and registers a launcher activity for it, labelled with the name, so a
     * picker that lists launcher activities sees it; for example "Mail" gives package
     * com.example.mail with activity com.example.mail.Main.
     */
    private static void launcherApp(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg(name);
        shadowOf(AppState.app().getPackageManager()).installPackage(info);
        activityFor(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                pkg(name), pkg(name) + ".Main").nonLocalizedLabel = name;
    }

    /**
     * Registers a resolve result for the intent with the package manager shadow and returns that
     * same object, so the caller can still set fields such as the label afterwards.
     */
    private static ResolveInfo activityFor(Intent intent, String packageName, String className) {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = className;
        shadowOf(AppState.app().getPackageManager()).addResolveInfoForIntent(intent, resolve);
        return resolve;
    }

    private static List<String> savedPackages() {
        List<String> packages = new ArrayList<String>();
        for (ApplicationInfo info : SharePreferenceUtils.getInstance(AppState.app()).getAppList()) {
            packages.add(info.getPackageName());
        }
        return packages;
    }

    /**
     * Setup runs create, start and resume; idling the main looper afterwards lets work posted by
     * the loader finish before a test reads shownApps.
     */
    private ManageAppActivity openPicker(Intent intent) {
        picker = Robolectric.buildActivity(ManageAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Gives the app's index in shownApps, which tap also uses as the list position, so the two
     * orders must match; a missing app fails the test instead of returning -1.
     */
    private int row(String name) {
        for (int i = 0; i < picker.shownApps.size(); i++) {
            if (picker.shownApps.get(i).getPackageName().equals(pkg(name))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void tap(String name) {
        ListView list = (ListView) picker.findViewById(R.id.mas_allow_apps);
        shadowOf(list).performItemClick(row(name));
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    /**
     * The flash row opens the picker directly, while the intent started by the access switch is
     * reused to open it. Ticking Mail saves exactly that package and shows a count of 1, and with
     * no listener running the state reads OFF. The settings button must use
     * startActivityForResult, since the check reads the next started-for-result intent.
     */
    @Test
    public void accessRowsOpenThePickerThatSavesTickedApps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.flash_layout_setting).performClick();
        assertEquals(ManageAppActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.access_switch).performClick();
        openPicker(shadowOf(main).getNextStartedActivity());

        tap("Mail");
        assertTrue(picker.shownApps.get(row("Mail")).isSelected());
        assertEquals(Arrays.asList(pkg("Mail")), savedPackages());
        assertEquals("1", text(R.id.mas_count));
        assertEquals("OFF", text(R.id.mas_state));
        assertEquals(picker.getString(R.string.app_is_off), text(R.id.mas_access_status));

        picker.findViewById(R.id.mas_open_accessibility).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        picker.findViewById(R.id.mas_back_btn).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutAListenerSettingsScreenTheButtonOpensAccessibilitySettings() {
        // With activity checking on, only intents that resolve can be started. Only the
        // accessibility settings screen is registered, so the listener settings action fails and
        // the button must fall back.
        shadowOf(AppState.app()).checkActivities(true);
        activityFor(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                "com.android.settings", "com.android.settings.Settings");
        openPicker(new Intent());
        picker.findViewById(R.id.mas_open_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void savedAppsComeFirstAndUninstalledOnesAreDropped() {
        // Gone is not installed, so loading drops it and rewrites the saved list to News alone;
        // News is listed first because it was saved, even though it was registered last.
        AppState.savedApps("News", "Gone");
        openPicker(new Intent());
        assertEquals(pkg("News"), picker.shownApps.get(0).getPackageName());
        assertTrue(picker.shownApps.get(0).isSelected());
        assertFalse(picker.shownApps.get(row("Chat")).isSelected());
        assertEquals(Arrays.asList(pkg("News")), savedPackages());
    }

    @Test
    public void untickingTheLastAppClearsTheSavedList() {
        // Removing the only ticked app deletes the apps_list_2 key rather than storing an empty
        // list, and the count label becomes empty instead of 0.
        AppState.savedApps("Chat");
        openPicker(new Intent());
        tap("Chat");
        assertFalse(picker.shownApps.get(row("Chat")).isSelected());
        assertNull(data1().getString("apps_list_2", null));
        assertEquals("", text(R.id.mas_count));
    }

    @Test
    public void anActiveListenerShowsOnAndFollowsTheTicks() {
        // The active field is set by reflection and appList is given a fresh list, so ticks are
        // mirrored into it: one tap adds Chat and a second tap removes it.
        ReflectionHelpers.setStaticField(NotificationService.class, "active", true);
        NotificationService.appList = new ArrayList<ApplicationInfo>();
        openPicker(new Intent());
        assertEquals("ON", text(R.id.mas_state));
        assertEquals(picker.getString(R.string.app_is_on), text(R.id.mas_access_status));
        tap("Chat");
        assertEquals(pkg("Chat"), NotificationService.appList.get(0).getPackageName());
        tap("Chat");
        assertTrue(NotificationService.appList.isEmpty());
    }
}
