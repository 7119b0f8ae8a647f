/*
 * Binds NotificationService through its controller and posts notifications straight into
 * onNotificationPosted. Checks that a saved app's notification blinks with the SMS on and off
 * lengths and times, and that binding sets isActive while unbinding clears it.
 */
package com.bririlin.flashalert.service;

import static com.bririlin.flashalert.AppState.data1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.bririlin.flashalert.AppState;
import com.bririlin.flashalert.alert.FlashManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Rule
    public final TestRule state = AppState.eachTest();

    private static ServiceController<NotificationService> bind() {
        return Robolectric.buildService(NotificationService.class,
                new Intent("android.service.notification.NotificationListenerService")).create().bind();
    }

    private static void post(NotificationService service, String packageName) {
        // The package is passed as both the package and the op package, and the notification
        // itself is empty, so the outcome rests on the package and the saved settings.
        service.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
    }

    @Test
    public void aChosenAppsNotificationBlinksWithTheSmsLengths() {
        AppState.savedApps("Chat");
        data1().edit().putInt("sms_on", 100).putInt("sms_off", 300).putInt("times", 4).commit();
        AppState.litEdges();
        ServiceController<NotificationService> controller = bind();
        assertTrue(NotificationService.isActive());
        post(controller.get(), "com.example.chat");
        assertEquals(100, FlashManager.instance.getTime_on());
        assertEquals(300, FlashManager.instance.getTime_off());
        assertEquals(4, FlashManager.instance.getRepeat());
        assertTrue(AppState.blinked(4));
        // Unbinding must clear the active flag, which the picker reads to show ON or OFF.
        controller.unbind();
        assertFalse(NotificationService.isActive());
    }

    @Test
    public void eachBrokenRuleOrAnAppNotChosenStaysDark() {
        // Uses the same three steps as the accessibility test: save Chat, post from Chat, then
        // save Mail in its place so Chat is no longer chosen.
        AppState.assertDark(() -> AppState.savedApps("Chat"),
                () -> post(bind().get(), "com.example.chat"),
                () -> AppState.savedApps("Mail"));
    }
}
