/*
 * Runs AccessService by hand: it is bound with its action, then connected, and then fed
 * notification-state events for a package. Only an event from a saved app that carries a
 * Notification should blink, using the SMS lengths and times. isAccessibilitySettingsOn is checked
 * against the secure settings it reads.
 */
package com.bririlin.flashalert.service;

import static com.bririlin.flashalert.AppState.app;
import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.alert.FlashManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessServiceTest {

    @Rule
    public final TestRule state = AppState.eachTest();

    /** Binds the service, then connects it as the accessibility manager does. */
    private static AccessService connect() {
        AccessService service = Robolectric.buildService(AccessService.class,
                new Intent("android.accessibilityservice.AccessibilityService")).create().bind().get();
        service.onServiceConnected();
        return service;
    }

    /**
     * The parcelable data is what tells a notification from a toast: null stands for a toast, and
     * a Notification for a real notification.
     */
    private static void notify(AccessService service, String packageName, Parcelable data) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setParcelableData(data);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void aChosenAppsNotificationBlinksButAToastDoesNot() {
        AppState.savedApps("Chat");
        // Only sms_on and times are stored; sms_off is left unset, so the 500 asserted below is
        // the off length used when none is saved.
        data1().edit().putInt("sms_on", 250).putInt("times", 5).commit();
        AppState.litEdges();
        AccessService service = connect();
        assertTrue(AccessService.isActive());
        notify(service, "com.example.chat", null);
        assertNull(FlashManager.instance);
        notify(service, "com.example.chat", new Notification());
        assertEquals(250, FlashManager.instance.getTime_on());
        assertEquals(500, FlashManager.instance.getTime_off());
        assertEquals(5, FlashManager.instance.getRepeat());
        assertTrue(AppState.blinked(5));
    }

    @Test
    public void eachBrokenRuleOrAnAppNotChosenStaysDark() {
        // The first lambda saves Chat, the second posts a notification from Chat, and the third
        // saves Mail instead, so Chat is not chosen.
        AppState.assertDark(() -> AppState.savedApps("Chat"),
                () -> notify(connect(), "com.example.chat", new Notification()),
                () -> AppState.savedApps("Mail"));
    }

    @Test
    public void accessibilityRouteIsOnOnlyWhenEnabledAndListed() {
        ContentResolver resolver = app().getContentResolver();
        String me = "com.bririlin.callflash.flashalert/" + AccessService.class.getName();
        // The listed entry is upper-cased, so the match must ignore case, and entries are
        // separated by colons. It counts only while ACCESSIBILITY_ENABLED is 1, and dropping the
        // entry turns the route off again.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:" + me.toUpperCase());
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(AccessService.isAccessibilitySettingsOn(app()));
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(AccessService.isAccessibilitySettingsOn(app()));
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.other/.Reader");
        assertFalse(AccessService.isAccessibilitySettingsOn(app()));
    }
}
